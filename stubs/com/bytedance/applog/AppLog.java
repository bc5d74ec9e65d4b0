// Stand-in for ByteDance RangersAppLog (not served by any registry): records events and hands them to the config's logger.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static InitConfig config;
    public static String userUniqueId;
    public static boolean resumed;
    /** Every event reported after init, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** The device id is handed out by AppLog's server on registration; this stand-in has none. */
    public static String getDid() {
        return "";
    }

    /**
     * Events only go to the list and the logger here; RangersAppLog uploads them to its server.
     */
    static void onEvent(String event) {
        if (config == null) {
            return;
        }
        events.add(event);
        if (config.logger != null) {
            config.logger.log("event " + event, null);
        }
    }
}
