/*
 * Success brings the user and failure a numeric code with a message, both passed on unchanged by
 * OMSdkCallbackManager.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

/**
 * The game's Toutiao login callback (MeltatecSdKApi.registerToutiaoLoginCallback).
 */
public interface MToutiaoLoginCallback {

    void onLoginSuccess(OMUser user);

    void onLoginFail(int code, String message);
}
