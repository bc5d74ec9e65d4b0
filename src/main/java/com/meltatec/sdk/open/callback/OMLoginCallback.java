/*
 * One abstract method, so a lambda works; there is no failure method at all.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

/**
 * The game's login callback (MeltatecSdKApi.registerLoginCallback).
 */
public interface OMLoginCallback {

    void onLoginSuccess(OMUser user);
}
