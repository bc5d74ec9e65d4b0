/*
 * Contract for a push service that is set up with the application and returns a push token.
 */
package com.meltatec.omgbase.jiguang;

import android.app.Application;
import android.content.Context;

public interface IJiguangService {

    void init(Application application, boolean isDebug);

    String getPushToken(Context context);

}
