/*
 * Failure carries only a message, unlike OMToutiaoPayCallback, whose onPayFail also passes a
 * numeric code.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMPayResult;

/**
 * The game's pay callback (MeltatecSdKApi.registerPayCallback).
 */
public interface OMPayCallback {

    void onPaySuccess(OMPayResult result);

    void onPayFail(String message);
}
