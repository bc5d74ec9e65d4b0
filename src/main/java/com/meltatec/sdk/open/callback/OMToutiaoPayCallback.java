/*
 * Unlike OMPayCallback, failure carries a numeric code as well as a message. All three methods are
 * abstract, so an implementation must write each of them.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;

/**
 * The game's Toutiao pay callback (MeltatecSdKApi.registerToutiaoPayCallback): the order to pay
 * through Toutiao, the verified payment, or a failure of either step.
 */
public interface OMToutiaoPayCallback {

    void onOrderSuccess(MToutiaoOrderBean order);

    void onPaySuccess(OMPayResult result);

    void onPayFail(int code, String message);
}
