/*
 * A failure result built by the static factories, which pair one of two negative codes with either
 * a default message or the caller's message.
 */
package com.meltatec.sdk.open.bean;

/**
 * Why a rewarded video failed, handed to MAdCallback.onRewardedVideoFail.
 */
public class MRewardResultBean {

    /** The ad failed, or no user is logged in, or no ad service is integrated. */
    public static final int CODE_ERROR = -1;
    /** No ad is loaded yet. */
    public static final int CODE_UNAVAILABLE = -2;

    public int code;
    public String message;

    /**
     * Any int is accepted; only the two constants have a meaning defined here.
     */
    public MRewardResultBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MRewardResultBean error() {
        return new MRewardResultBean(CODE_ERROR, "error");
    }

    /**
     * Keeps CODE_ERROR but carries the caller's message, which may be null.
     */
    public static MRewardResultBean error(String message) {
        return new MRewardResultBean(CODE_ERROR, message);
    }

    public static MRewardResultBean unAvailable() {
        return new MRewardResultBean(CODE_UNAVAILABLE, "unavailable");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
