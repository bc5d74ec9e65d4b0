/*
 * Declares a login service with availability checks: Application setup, an SDK availability query,
 * an environment check taking a secret, activity-based login with a protocol URL reporting through
 * IOMLoginLisenter, and teardown.
 */
package com.meltatec.omgbase.ali;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.meltatec.omgbase.lisenter.IOMLoginLisenter;

public interface IAliyunService {

    void init(Application application, boolean debug);

    boolean isSdkAvailable();

    void checkEnvAvailable(Context context, String secret);

    void login(Activity activity, String protocolUrl, String loginType, IOMLoginLisenter iLoginLisenter);

    void onDestory();
}
