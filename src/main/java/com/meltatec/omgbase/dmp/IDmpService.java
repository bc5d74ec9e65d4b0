package com.meltatec.omgbase.dmp;

import android.content.Context;

/**
 * Event tracking contract; purchase carries the price alongside the success flag.
 */
public interface IDmpService {

    void init(Context context, boolean debug);

    void onEventStartApp();

    void setUserUniqueID(String uid);

    void onEventRegister(String action, boolean success);

    void onEventLogin(String action, boolean success);

    void onEventPurchase(String productName, String productId, String payType, String currency, boolean success, String price);
}
