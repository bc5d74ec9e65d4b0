/*
 * Two outcomes of one rewarded video: rewarded, or failed with a result bean. OMSdkCallbackManager
 * forwards to it only while one is registered.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;

/**
 * The game's rewarded-video callback (MeltatecSdKApi.registerAdCallback). Both methods get back the
 * request the game passed to showRewardVideo.
 */
public interface MAdCallback {

    void onRewardedVideoAdRewarded(MRewardRequestBean request);

    void onRewardedVideoFail(MRewardRequestBean request, MRewardResultBean result);
}
