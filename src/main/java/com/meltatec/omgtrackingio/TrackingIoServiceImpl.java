/*
 * Forwards analytics events to the Tracking SDK behind the ITrackingioService interface.
 * initNeedPermission must succeed first: it reads the app key from resources, initializes the SDK
 * once and sets isInit. The login, order, purchase and register methods check isInit before
 * calling the SDK, and otherwise only log that it is not initialized. Each method ends by writing
 * a status line through OMLog.
 */
package com.meltatec.omgtrackingio;

import android.app.Application;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.reyun.tracking.sdk.Tracking;

public class TrackingIoServiceImpl implements ITrackingioService {

    /**
     * Set only by a successful initNeedPermission; it stays false when the resource key is empty,
     * so a later call can try again.
     */
    public boolean isInit = false;
    /**
     * Does nothing; the SDK is set up in initNeedPermission instead.
     */
    @Override
    public void init(Application app, boolean isDebug) {

    }

    @Override
    public void initNeedPermission(Application app, boolean isDebug) {
        String msg;
        if(isInit){
            msg = "Tracking数据上报sdk，已成功初始化，无需再次初始化";
        }else{
            String appKey = app.getResources().getString(R.string.m_trackingio_appkey);
            if(TextUtils.isEmpty(appKey)){
                msg = "Tracking数据上报sdk, App Key 为空" ;
            }else {
                if(isDebug){
                    Tracking.setDebugMode(isDebug);
                    OMLog.d("Tracking数据上报sdk,Debug模式开启");
                }
                // Passes the fixed channel id "_default_"; debug mode, when requested, is turned
                // on before this call.
                Tracking.initWithKeyAndChannelId(app, appKey, "_default_");
                isInit = true;
                msg = "Tracking初始化完成";
            }
        }

        OMLog.d(msg);
    }

    @Override
    public void onEventLogin(String userId) {
        String msg;
        if(!isInit){
            msg = "Tracking sdk，未初始化";
        }else{
            Tracking.setLoginSuccessBusiness(userId);
            msg = "Tracking sdk 添加登录事件完成";
        }
        OMLog.d(msg);
    }

    @Override
    public void onEventOrder(String cpOrderId, String currencyType, String currencyAmount) {
        String msg;
        if(!isInit){
            msg = "Tracking sdk，未初始化";
        }else{
            try {
                // currencyAmount arrives as text, so a null or non-numeric value makes parseFloat
                // throw before setOrder runs; the exception is caught and logged, and the
                // completion message below is still logged.
                Tracking.setOrder(cpOrderId, currencyType , Float.parseFloat(currencyAmount));
            }catch (Exception e){
                OMLog.d("Tracking sdk 添加下单事件异常");
            }
            msg = "Tracking sdk 添加下单事件完成";
        }
        OMLog.d(msg);
    }

    @Override
    public void onEventPurchase(String cpOrderId, String paymentType, String currencyType, String currencyAmount) {
        String msg;
        if(!isInit){
            msg = "Tracking sdk，未初始化";
        }else{
            try{
                // Same parsing as the order event: "6.00" becomes 6.0f, while "" throws
                // NumberFormatException, which is caught below.
                Tracking.setPayment(cpOrderId, paymentType, currencyType, Float.parseFloat(currencyAmount));
            }catch (Exception e){
                OMLog.d("Tracking sdk 添加购买事件异常");
            }

            msg = "Tracking sdk 添加购买事件完成";
        }
        OMLog.d(msg);
    }

    @Override
    public void onEventRegister(String userId) {
        String msg;
        if(!isInit){
            msg = "Tracking sdk，未初始化";
        }else{
            Tracking.setRegisterWithAccountID(userId);
            msg = "Tracking sdk 添加注册事件完成";
        }
        OMLog.d(msg);
    }

    @Override
    public void setAppDuration(long duration) {
        // Does not check isInit, so the SDK is called whether or not initNeedPermission has
        // succeeded.
        Tracking.setAppDuration(duration);
        OMLog.d("Tracking sdk 添加应用使用时长完成："+ duration);
    }

    @Override
    public void setPageDuration(String pageName, long duration) {
        Tracking.setPageDuration(pageName,duration);
    }
}
