/*
 * Contract for an event-reporting service: init with a mode flag, resume and pause hooks, user ID
 * binding, and register, login and purchase events carrying a success flag.
 */
package com.meltatec.omgbase.toutiao;

import android.content.Context;

public interface IToutiaoService {
    void init(Context context, boolean mode);

    void onResume(Context context);

    void onPause(Context context);

    void setUserUniqueID(String userId);

    void onEventRegister(String method, boolean isSuccess);

    void onEventLogin(String method, boolean isSuccess);

    void onEventPurchase(String productName,String productId,String payType,String currency,boolean success,String price);
}
