// Stand-in for the Reyun TrackingIO SDK (not served by any registry): records the calls it is given, sends nothing.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracking {
    public static boolean debugMode;
    public static String appKey;
    public static String channelId;
    /** Every call made after init, in order, e.g. "login u1". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * This stub only stores the key and channel, while the TrackingIO init also starts the SDK's
     * own reporting.
     */
    public static void initWithKeyAndChannelId(Context context, String key, String channel) {
        appKey = key;
        channelId = channel;
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login " + accountId);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        record("order " + orderId + " " + currencyType + " " + amount);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float amount) {
        record("payment " + orderId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setAppDuration(long duration) {
        record("appDuration " + duration);
    }

    public static void setPageDuration(String pageName, long duration) {
        record("pageDuration " + pageName + " " + duration);
    }

    private static void record(String call) {
        if (appKey == null) {
            return;
        }
        calls.add(call);
    }
}
