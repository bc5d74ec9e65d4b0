// Stand-in for the JPush Android SDK (not served by any registry here): keeps the settings; no push server, so no registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static boolean debugMode;
    public static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /** Empty until the device has registered with JPush's server, which only a test can do here, in that server's place. */
    public static String registrationId = "";

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
