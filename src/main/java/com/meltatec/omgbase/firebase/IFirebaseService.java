/*
 * Declares a contract covering Application setup, user ID and event logging, a push token
 * delivered through IFirebasePushTokenLisenter, and lookup of remote config strings by key.
 */
package com.meltatec.omgbase.firebase;

import android.app.Application;
import android.os.Bundle;

public interface IFirebaseService {

    void init(Application application, boolean debug);

    void setUserId(String uid);

    void logEvent(String eventName, Bundle bundle);

    void getPushToken(IFirebasePushTokenLisenter listener);

    String getRemoteConfigByKey(String key);
}
