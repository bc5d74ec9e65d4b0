/*
 * Static wrappers over android.util.Log with the tag novasdk. Each logs only while enabled is
 * true, and enabled starts false, so nothing is printed by default.
 */
package app.storage;

import android.util.Log;

public class SdkLog {
    public static boolean enabled = false;

    public static void error(String msg) {

        if (enabled) {
            Log.e("novasdk", msg);
        }

    }

    public static void warn(String msg) {

        if (enabled) {
            Log.w("novasdk", msg);
        }

    }

    public static void info(String msg) {
        if (enabled) {
            Log.i("novasdk", msg);
        }

    }

    public static void debug(String msg) {

        if (enabled) {
            Log.w("novasdk", msg);
        }
    }
}
