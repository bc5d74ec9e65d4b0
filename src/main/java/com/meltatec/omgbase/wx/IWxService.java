/*
 * Contract the SDK uses for WeChat. init runs once with the application; after that the caller
 * checks installation and then starts login or pay. Outcomes arrive later through the listener,
 * not as return values.
 */
package com.meltatec.omgbase.wx;

import android.app.Activity;
import android.app.Application;

import com.meltatec.omgbase.lisenter.IOMLoginLisenter;
import com.meltatec.omgbase.lisenter.IOMPayLisenter;

/**
 * 微信服务：登录、支付、是否安装微信
 */
public interface IWxService {

    void init(Application application, boolean debug);

    /**
     * The result reaches the listener: the WeChat auth code on success, the login type on failure.
     */
    void login(Activity activity, String appId, String loginType, IOMLoginLisenter listener);

    /**
     * Parameters in the order the pay screen passes the WeChat order fields.
     */
    void pay(Activity activity, String price, String currency, String partnerId, String prepayId,
             String nonceStr, String timeStamp, String packageValue, String sign, String appId,
             String payType, IOMPayLisenter listener);

    boolean isInstallWx(Activity activity, String appId);
}
