package com.meltatec.sdk.open.bean;

/**
 * The game's handle for one rewarded-video request (MeltatecSdKApi.showRewardVideo). The SDK reads
 * nothing from it and hands the same object back to MAdCallback, so the game can tell its
 * requests apart.
 */
public class MRewardRequestBean {
}
