package com.meltatec.omgbase.hio;

import android.content.Context;

/**
 * Event contract; the payment amount is passed as a string.
 */
public interface IHioService {

    void init(Context context, boolean debug);

    void onLoginEvent(String userId,String serverId);

    void onPayEvent(String userId,String serverId,String orderNo,String payAmount);

}
