/*
 * Declares a login and event-logging service: Application setup, plain and purchase events with
 * Bundle extras, login reported through IOMLoginLisenter, and teardown.
 */
package com.meltatec.omgbase.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.meltatec.omgbase.lisenter.IOMLoginLisenter;

public interface IFacebookService {

    void init(Application application, boolean debug);

    void logEvent(String eventName, Bundle params);

    void logRechargeEvent(String purchaseAmount, String currency, String orderId, String contentId, Bundle params);

    void login(Activity activity, String clientID, IOMLoginLisenter loginLisenter);

    void onDestory();

    /**
     * Takes the host Activity's onActivityResult arguments unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
