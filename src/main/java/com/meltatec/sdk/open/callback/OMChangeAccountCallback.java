/*
 * It has a single abstract method, so a lambda can implement it.
 * OMSdkCallbackManager.changeAccountSuccess calls it only while one is registered.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

/**
 * The game's account-change callback (MeltatecSdKApi.registerChangeAccountCallback): the game
 * leaves the old account and goes on with the new user.
 */
public interface OMChangeAccountCallback {

    void onChangeAccountSuccess(OMUser user);
}
