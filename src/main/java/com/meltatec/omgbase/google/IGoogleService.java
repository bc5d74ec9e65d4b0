/*
 * Declares a login and in-app payment service; login and pay both take a payPkg string, and
 * results come back through IOMLoginLisenter and IOMPayLisenter.
 */
package com.meltatec.omgbase.google;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meltatec.omgbase.lisenter.IOMLoginLisenter;
import com.meltatec.omgbase.lisenter.IOMPayLisenter;

public interface IGoogleService {

    void init(Application application, boolean debug);

    void login(Activity activity, String clientId,String payPkg, IOMLoginLisenter loginListener);

    /**
     * Unlike the Facebook result hook, this one also receives payPkg and the login listener to
     * report to.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, String payPkg, IOMLoginLisenter loginListener);

    void pay(Activity activity, String productId, String payPkg, String orderId, IOMPayLisenter payListener);

    void onDestory();
}
