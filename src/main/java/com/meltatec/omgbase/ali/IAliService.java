/*
 * Declares a payment service set up with the Application; pay takes order, amount and currency
 * details and reports through the given IOMPayLisenter.
 */
package com.meltatec.omgbase.ali;

import android.app.Activity;
import android.app.Application;

import com.meltatec.omgbase.lisenter.IOMPayLisenter;

public interface IAliService {

    void init(Application application, boolean debug);

    void pay(Activity activity, String orderInfo, String orderId, String amount, String currency, String payType, IOMPayLisenter listener);

}
