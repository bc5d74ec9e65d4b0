package com.meltatec.omgbase.hio;

import android.content.Context;

/**
 * Event contract; payment amount and currency are passed as strings.
 */
public interface IHioService {

    void init(Context context, boolean debug);

    void onLoginEvent(String type,String userId);

    void onPayEvent(String orderId,String currencyId,String amount,String payKey);

}
