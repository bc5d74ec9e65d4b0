/*
 * It has a single abstract method, so a lambda can implement it. OMSdkCallbackManager.bindAccount
 * calls it only while one is registered.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

/**
 * The game's bind callback (MeltatecSdKApi.registerBindAccountCallback): an account was bound to
 * the user, whose details the game refreshes.
 */
public interface OMBindAccountCallback {

    void onBindAccount(OMUser user);
}
