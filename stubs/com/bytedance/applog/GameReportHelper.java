// Stand-in for ByteDance RangersAppLog (not served by any registry): the game events, recorded through AppLog.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.onEvent("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.onEvent("login " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.onEvent("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency
                + " " + success + " " + amount);
    }
}
