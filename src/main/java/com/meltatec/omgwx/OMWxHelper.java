/*
 * Process-wide singleton that registerApp must set up before login or pay, because both
 * dereference api and sendResult needs context. Requests reach WeChat through api.sendReq. If
 * WeChat refuses one, a failure broadcast goes out at once; otherwise OMWxEntryActivity later
 * calls handleIntent and sendResult. Results travel as local broadcasts with the two extras below,
 * so only receivers inside this app see them.
 */
package com.meltatec.omgwx;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatec.omgbase.log.OMLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API object, starts WeChat login and pay, and hands WeChat's answer to
 * WxServiceImpl as a local broadcast.
 */
public class OMWxHelper {

    /**
     * Intent actions that keep login results apart from pay results on the local broadcast.
     */
    public static final String WEXIN_LOGIN_ACTION = "com.meltatec.omgwx.WEXIN_LOGIN_ACTION";
    public static final String WEXIN_PAY_ACTION = "com.meltatec.omgwx.WEXIN_PAY_ACTION";
    /**
     * Extra keys for a boolean success flag and the auth code string. The code is null for pay and
     * for failures sent from this class.
     */
    public static final String WEXIN_DATA_RESULT = "wexin_data_result";
    public static final String WEXIN_DATA_CODE = "wexin_data_code";

    public static OMWxHelper instance;

    public Context context;
    public String appId;
    public IWXAPI api;

    public static synchronized OMWxHelper getInstance() {
        if (instance == null) {
            instance = new OMWxHelper();
        }
        return instance;
    }

    //向微信注册应用
    public void registerApp(Context ctx, String appId) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = ctx.getApplicationContext();
        this.appId = appId;
        // The true argument asks the WeChat SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this.context, appId, true);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    public void startWxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "omg_wx_login";
        // A false return means WeChat never received the request, so no later answer will come and
        // the failure is reported here.
        if (!api.sendReq(req)) {
            OMLog.e("微信登录请求发送失败");
            sendResult(WEXIN_LOGIN_ACTION, false, null);
        }
    }

    /**
     * Parameters in the order WxServiceImpl hands on the pay screen's values.
     */
    public void startWxPay(String appId, String partnerId, String prepayId, String nonceStr,
                           String timeStamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        if (!api.sendReq(req)) {
            OMLog.e("微信支付请求发送失败");
            sendResult(WEXIN_PAY_ACTION, false, null);
        }
    }

    /**
     * Called by the WeChat entry activity. When the process was restarted by WeChat, the app is
     * registered again with the app id from resources.
     */
    public void handleIntent(Context ctx, Intent intent, IWXAPIEventHandler handler) {
        // api is null when WeChat restarts the process straight into the entry activity, before
        // any registerApp call.
        if (api == null) {
            registerApp(ctx, ctx.getString(R.string.m_wx_appid));
        }
        api.handleIntent(intent, handler);
    }

    public void sendResult(String action, boolean result, String code) {
        Intent intent = new Intent(action);
        intent.putExtra(WEXIN_DATA_RESULT, result);
        intent.putExtra(WEXIN_DATA_CODE, code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
