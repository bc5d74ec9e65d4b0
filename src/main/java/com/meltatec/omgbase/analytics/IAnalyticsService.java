/*
 * Declares an analytics contract: context setup with a debug flag, events with Bundle params,
 * setters for HTTP and device key-value pairs, and a pushAnalyticsData call that takes no
 * arguments.
 */
package com.meltatec.omgbase.analytics;

import android.content.Context;
import android.os.Bundle;

public interface IAnalyticsService {

    void init(Context context,boolean debug);

    void logEvent(String eventName, Bundle params);

    void setHttpInfo(String name, String value);

    void setDeviceInfo(String key,String value);

    void pushAnalyticsData();

}
