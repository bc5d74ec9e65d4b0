// Stand-in for the Tencent GDT Action SDK (not served by any registry): the ready-made actions, recorded through GDTAction.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onLogin(String userId, boolean success) {
        GDTAction.logAction("LOGIN " + userId + " " + success);
    }

    public static void onRegister(String userId, boolean success) {
        GDTAction.logAction("REGISTER " + userId + " " + success);
    }

    public static void onPurchase(String type, String productId, String orderId, int count, String currency,
                                  String channel, int price, boolean success) {
        GDTAction.logAction("PURCHASE " + type + " " + productId + " " + orderId + " " + count + " " + currency
                + " " + channel + " " + price + " " + success);
    }
}
