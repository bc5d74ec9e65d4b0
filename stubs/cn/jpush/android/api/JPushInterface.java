// Stand-in for the JPush Android SDK (not served by any registry here): keeps the settings; gives the device a registration id of its own at init.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Random;

public class JPushInterface {
    public static boolean debugMode;
    public static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only sets a flag here; the JPush SDK also starts its push service.
     */
    public static void init(Context context) {
        initialized = true;
        // Made once, as JPush's server registers the device.
        if (registrationId.isEmpty()) {
            registrationId = Long.toHexString(new Random().nextLong());
        }
    }

    private static String registrationId = "";

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
