package com.meltatec.omgbase.lisenter;

public interface IOMPayLisenter {

    void onServicePaySuccess(String productId,String channelId,String orderId, String currency, String price);

    /**
     * A failure reports the error text, the product id and an isWarning flag.
     */
    void onServicePayFail(String errorStr,String productId, boolean isWarning);

}
