// Stand-in for the Adjust Android SDK v4 (not served by any registry here): records what it is given, sends nothing.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    /** The config given to onCreate; null until the SDK is started. */
    public static AdjustConfig config;
    /** Every event tracked after onCreate, in order. */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    public static String pushToken;
    public static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        // Like the SDK, nothing is tracked before it has been started.
        if (config == null || event == null) {
            return;
        }
        trackedEvents.add(event);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    /**
     * The adid is handed out by Adjust's server once the install is attributed; this stand-in
     * talks to no server, so it stays null unless a test sets it in that server's place.
     */
    public static String adid;

    public static String getAdid() {
        return adid;
    }
}
