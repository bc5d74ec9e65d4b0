// Stand-in for the Tencent GDT Action SDK (not served by any registry): the ready-made actions, recorded through GDTAction.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("LOGIN " + method + " " + success);
    }

    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("REGISTER " + method + " " + success);
    }

    public static void onPurchase(String type, String productName, String productId, int count, String channel,
                                  String currency, int price, boolean success) {
        GDTAction.logAction("PURCHASE " + type + " " + productName + " " + productId + " " + count + " " + channel
                + " " + currency + " " + price + " " + success);
    }
}
