/*
 * Adapts the Adjust SDK to IAdjustService. Init reads the app token and a secret int array from
 * resources, enables IMEI and OAID reading, builds a config whose environment and log level follow
 * the debug flag, and starts the SDK once. isInit then gates every other call: until it is set,
 * each one logs and returns, or returns an empty ADID. Events copy Bundle entries into callback
 * parameters; recharge events also attach an order ID and revenue.
 */
package com.meltatec.omgcnadjust;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.log.OMLog;

import java.util.Set;

/**
 * <p>
 * 渠道包 adjust 实现
 */
public class AdjustServiceImpl implements IAdjustService {

    /**
     * Kept from the successful init and reused by setPushToken.
     */
    public Context context;
    /**
     * Set only after the SDK starts; a failed init leaves it false, so a later call tries again.
     */
    public boolean isInit = false;
    /**
     * Stored before the validity check, so getAdjustToken can return it even when init fails; null
     * before any init.
     */
    public String adjustToken;


    @Override
    public void init(Context context, boolean isDebug) {
        // Delegates directly, so both entry points behave identically.
        initNeedPermission(context, isDebug);
    }

    /**
     * initNeedPermission
     *
     * @param context
     * @param isDebug
     */
    @Override
    public void initNeedPermission(Context context, boolean isDebug) {
        String msg = "";
        // Repeat calls change nothing, keeping the first context and config.
        if (isInit) {
            msg = "Adjust 已经初始化完成，无需再次初始化";
        } else {
            this.context = context;
            adjustToken = context.getResources().getString(R.string.adjust_app_token);
            // Elements 0 through 4 feed setAppSecret below.
            int[] adjustSecret = context.getResources().getIntArray(R.array.adjust_secret);
            // An empty token or secret array stops here without touching the SDK, leaving isInit
            // false.
            if (adjustToken.isEmpty() || adjustSecret.length <= 0) {
                msg = "Adjust init fail";
            } else {
                AdjustImei.readImei();
                AdjustOaid.readOaid(context);
                // Debug true gives sandbox with verbose logging; false gives production with SDK
                // logs suppressed.
                String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
                OMLog.d("Adjust sdkInit environment:" + environment);
                AdjustConfig config = new AdjustConfig(context, adjustToken, environment);
                config.setAppSecret(adjustSecret[0], adjustSecret[1], adjustSecret[2], adjustSecret[3], adjustSecret[4]);
                config.setLogLevel(isDebug ? LogLevel.VERBOSE : LogLevel.SUPRESS);
                Adjust.onCreate(config);
                // Set only after onCreate, so the lifecycle and event methods never reach the SDK
                // before it is started.
                isInit = true;
                msg = "Adjust init success";
            }
        }
        OMLog.d(msg);
    }

    @Override
    public void logEvent(String event, Bundle params) {
        if (!isInit) {
            OMLog.d("Adjust 未初始化");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(event);
        // Empty keys and empty values are skipped; getString returns null for non-String entries,
        // so those are dropped as well.
        if (params != null) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = params.getString(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                adjustEvent.addCallbackParameter(key, value);
            }
        }
        OMLog.d("adjust add event :" + event);
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onPause() {
        if (!isInit) {
            OMLog.d("Adjust 未初始化");
            return;
        }
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        if (!isInit) {
            OMLog.d("Adjust 未初始化");
            return;
        }
        Adjust.onResume();
    }

    /**
     * 设置推送 token
     *
     * @param deviceToken 推送 token
     */
    @Override
    public void setPushToken(String deviceToken) {
        if (!isInit) {
            OMLog.d("Adjust 未初始化");
            return;
        }
        Adjust.setPushToken(deviceToken, context);
    }


    /**
     * Adjust 支付事件打点
     *
     * @param eventToken 事件 token
     * @param revenue    支付金额
     * @param currency   货币代码
     * @param orderId    订单ID
     * @param params     额外参数，可为 null
     */
    @Override
    public void logRechargeEvent(String eventToken, String revenue, String currency, String orderId, Bundle params) {
        if (!isInit) {
            OMLog.d("Adjust 未初始化");
            return;
        }
        // A missing required field drops the event silently, without logging.
        if (TextUtils.isEmpty(eventToken) || TextUtils.isEmpty(revenue) || TextUtils.isEmpty(currency) || TextUtils.isEmpty(orderId)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(eventToken);
        if (params != null) {
            // Unlike logEvent, entries are copied without filtering empty keys or values.
            for (String key : params.keySet()) {
                event.addCallbackParameter(key, params.getString(key));
            }
        }
        event.setOrderId(orderId);
        // Revenue text is parsed as a decimal, e.g. "9.99" becomes 9.99 in the given currency;
        // non-numeric text throws NumberFormatException out of this method.
        event.setRevenue(Double.parseDouble(revenue), currency);
        Adjust.trackEvent(event);
    }

    /**
     * Return Adjust ADID; if Adjust has not been initialized, return an empty string.
     */
    @Override
    public String getAdjustAdId() {
        if (!isInit) {
            OMLog.d("Adjust 未初始化");
            return "";
        } else {
            return Adjust.getAdid();
        }
    }

    /**
     * 获取Adjust Token
     *
     * @return Adjust Token
     */
    @Override
    public String getAdjustToken() {
        // Not gated by isInit; returns whatever init last read, or null if init never ran.
        return adjustToken;
    }
}
