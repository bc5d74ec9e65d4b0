/*
 * Built once by its constructor from five strings; the fields are public, with getters but no
 * setters.
 */
package com.meltatec.sdk.open.bean;

/**
 * A finished payment handed to the game's pay callback.
 */
public class OMPayResult {

    public String gameOrderId;
    public String platformOrderId;
    public String userId;
    public String payType;
    public String extend;

    /**
     * All parameters are strings, so gameOrderId and platformOrderId can be swapped without a
     * compile error; keep the argument order.
     */
    public OMPayResult(String gameOrderId, String platformOrderId, String userId, String payType, String extend) {
        this.gameOrderId = gameOrderId;
        this.platformOrderId = platformOrderId;
        this.userId = userId;
        this.payType = payType;
        this.extend = extend;
    }

    public String getExtend() {
        return extend;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getPayType() {
        return payType;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getUserId() {
        return userId;
    }
}
