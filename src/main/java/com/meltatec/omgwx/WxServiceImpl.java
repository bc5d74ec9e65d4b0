/*
 * Runs WeChat login and payment through OMWxHelper and reports the results to listeners supplied
 * by the caller. Each login or pay call stores its listener and details in fields and registers
 * the helper with an app id. It then checks that WeChat is installed, registers a local broadcast
 * receiver and starts the request. The result comes back as a local broadcast with a boolean
 * result extra, which the matching receiver turns into a success or failure callback before
 * clearing the listener. Only one login and one payment are tracked at a time, since a new call
 * overwrites the stored fields.
 */
package com.meltatec.omgwx;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.lisenter.IOMLoginLisenter;
import com.meltatec.omgbase.lisenter.IOMPayLisenter;
import com.meltatec.omgbase.wx.IWxService;

public class WxServiceImpl implements IWxService {
    public IOMLoginLisenter mLoginLisenter;
    public String mLoginType;
    public IOMPayLisenter mPayLisenter;
    public String mPayType;
    public String mOrderId;
    public String price;
    public String currency;


    /**
     * Handles the payment result broadcast; mOrderId fills both order id arguments, and price,
     * currency and mPayType come from the last pay call. Clearing mPayLisenter afterward means a
     * repeated broadcast reaches no listener.
     */
    public BroadcastReceiver wexinPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getBooleanExtra(OMWxHelper.WEXIN_DATA_RESULT,false)){
                if(mPayLisenter != null)mPayLisenter.onServicePaySuccess(mOrderId, mOrderId, price, currency, mPayType);
            }else{
                WxServiceImpl.this.onPayFail();
            }
            mPayLisenter = null;
        }
    };

    /**
     * Wraps the returned WeChat code in an OMAccountBean whose other three fields are empty
     * strings; clearing the listener afterward drops later broadcasts.
     */
    public BroadcastReceiver wexinLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getBooleanExtra(OMWxHelper.WEXIN_DATA_RESULT,false)){
                String code = intent.getStringExtra(OMWxHelper.WEXIN_DATA_CODE);
                OMAccountBean bean = new OMAccountBean(code, "", "", "");
                loginSuccess(bean);
            }else{
                loginFail();
            }
            mLoginLisenter = null;
        }
    };
    @Override
    public void init(Application app, boolean isDebug) {

    }

    /**
     * A null or empty input falls back to the m_wx_appid string resource.
     */
    private String getWxAppId(Context ctx, String input){
        return TextUtils.isEmpty(input) ? ctx.getString(R.string.m_wx_appid) : input;
    }

    @Override
    public void login(Activity ctx, String appid, String loginType, IOMLoginLisenter loginLisenter) {
        // Stored before validation, so that a failure reaches this call's listener.
        this.mLoginLisenter = loginLisenter;
        this.mLoginType = loginType;
        if(loginLisenter == null || loginType == null){
            loginFail();
            return;
        }
        String appId = getWxAppId(ctx, appid);

        OMWxHelper.getInstance().registerApp(ctx, appId);
        if(!OMWxHelper.getInstance().isWXAppInstalled()){
            loginFail();
            return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
        // Unregistering first keeps a repeated login from registering the receiver twice, so one
        // broadcast gives one callback.
        manager.unregisterReceiver(wexinLoginReceiver);
        manager.registerReceiver(wexinLoginReceiver, new IntentFilter(OMWxHelper.WEXIN_LOGIN_ACTION));
        OMWxHelper.getInstance().startWxLogin();
    }

    private void loginFail(){
        if(mLoginLisenter != null)mLoginLisenter.serviceLoginFail(mLoginType);
    }

    private void loginSuccess(OMAccountBean codeBean){
        if(mLoginLisenter != null)mLoginLisenter.serviceLoginSuccess(mLoginType, codeBean);
    }


    @Override
    public void pay(Activity ctx, String price, String currency, String partnerId, String orderId, String nonceStr, String timeStamp, String packageValue, String sign, String appId, String payType, IOMPayLisenter payLisenter) {
        // Every field is stored before the checks, so onPayFail can report mPayType to this call's
        // listener.
        String wxId = getWxAppId(ctx, appId);
        mPayType = payType;
        mPayLisenter = payLisenter;
        mOrderId = orderId;
        this.price = price;
        this.currency = currency;
        // An empty wxId here means both the appId argument and the resource were empty.
        if(payType == null || payLisenter == null || TextUtils.isEmpty(wxId)){
            onPayFail();
            return;
        }
        //向微信注册应用
        OMWxHelper.getInstance().registerApp(ctx, wxId);
        //判断微信是否安装
        if(!OMWxHelper.getInstance().isWXAppInstalled()){
            onPayFail();
            return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
        // As in login, the receiver is unregistered before registering so that repeated pay calls
        // leave a single receiver.
        manager.unregisterReceiver(wexinPayReceiver);
        manager.registerReceiver(wexinPayReceiver, new IntentFilter(OMWxHelper.WEXIN_PAY_ACTION));

        //准备开始pay
        OMWxHelper.getInstance().startWxPay(wxId, partnerId, orderId, nonceStr, timeStamp, packageValue, sign);
    }


    /**
     * Reports a generic payment error with false as the third argument, and does nothing when no
     * listener is stored.
     */
    public void onPayFail(){
        if(mPayLisenter != null){
            mPayLisenter.onServicePayFail(mPayType, "支付异常", false);
        }
    }

    @Override
    public boolean isInstallWx(Activity ctx, String appId) {
        // Registers the given appId as it is, without the resource fallback that login and pay
        // use.
        OMWxHelper.getInstance().registerApp(ctx, appId);
        return OMWxHelper.getInstance().isWXAppInstalled();
    }
}
