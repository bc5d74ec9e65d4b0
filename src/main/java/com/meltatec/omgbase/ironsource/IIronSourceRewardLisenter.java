/*
 * Callbacks a caller gets after asking to show a rewarded video.
 */
package com.meltatec.omgbase.ironsource;

public interface IIronSourceRewardLisenter {

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdShowFailed(String message);
}
