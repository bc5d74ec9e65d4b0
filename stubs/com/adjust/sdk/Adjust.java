// Stand-in for the Adjust Android SDK v4 (not served by any registry here): records what it is given, sends nothing; hands out an adid of its own.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Adjust {
    /** The config given to onCreate; null until the SDK is started. */
    public static AdjustConfig config;
    /** Every event tracked after onCreate, in order. */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    public static String pushToken;
    public static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        // Made once, as Adjust's server hands out the device's adid once the install is attributed.
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * Events are only kept in the list here; the Adjust SDK sends them to its servers.
     */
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

    private static String adid;

    public static String getAdid() {
        return adid;
    }
}
