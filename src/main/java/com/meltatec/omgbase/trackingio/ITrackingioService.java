/*
 * Contract for an event-reporting service started from the Application, with an extra
 * permission-dependent init, register, login, order and purchase events, and page and whole-app
 * duration reporting.
 */
package com.meltatec.omgbase.trackingio;

import android.app.Application;

public interface ITrackingioService {
    void init(Application application, boolean mode);

    void initNeedPermission(Application application, boolean mode);

    void onEventRegister(String method);

    void onEventLogin(String method);

    void onEventOrder(String orderId, String currencyType, String amount);

    void onEventPurchase(String orderId, String paymentType, String currencyType, String amount);

    void setPageDuration(String pageName, long duration);

    void setAppDuration(long duration);
}
