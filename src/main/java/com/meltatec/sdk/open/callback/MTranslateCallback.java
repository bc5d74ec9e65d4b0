/*
 * Two outcomes of a translation request: a result bean on success, or only a text message on
 * failure, with no code.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.MTransLateResultBean;

/**
 * The game's callback for MeltatecSdKApi.translateText.
 */
public interface MTranslateCallback {

    void onTransLateResult(MTransLateResultBean result);

    void onTransLateFail(String message);
}
