/*
 * Declares a tracking service contract: setup with a debug flag, named and revenue events with
 * Bundle extras, ad ID and token getters, resume and pause hooks, and push-token registration.
 */
package com.meltatec.omgbase.adjust;

import android.content.Context;
import android.os.Bundle;

public interface IAdjustService {

    void init(Context context,boolean debug);

    void initNeedPermission(Context context, boolean debug);

    void logEvent(String eventName, Bundle bundle);

    void logRechargeEvent(String eventToken, String revenue, String currency, String orderId, Bundle bundle);

    String getAdjustAdId();

    String getAdjustToken();

    void onResume();

    void onPause();

    void setPushToken(String token);
}
