package com.meltatec.omgbase.lisenter;

public interface IOMPayLisenter {

    void onServicePaySuccess(String productId,String channelId,String orderId, String currency, String price);

    /**
     * A failure reports the pay type, the error text and whether the player cancelled.
     */
    void onServicePayFail(String payType,String message, boolean canceled);

}
