/*
 * Wraps the Toutiao AppLog SDK behind the app's service interface. init reads the app id and
 * channel from string resources, then configures and starts AppLog. It sets a flag that every
 * other method checks first, so calls before a successful init are logged and ignored. The event
 * methods drop events that have an empty required field and pass the rest to GameReportHelper.
 * onPause and onResume forward lifecycle calls to AppLog.
 */
package com.meltatec.omgtoutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.toutiao.IToutiaoService;

public class ToutiaoServiceImpl implements IToutiaoService {
    /**
     * Stays false when a resource is empty, so a later init call can try again.
     */
    public boolean isInit = false;

    @Override
    public void init(Context context, boolean debug) {
        //防止重复初始化
        if (isInit) {
            OMLog.d("头条数据上报sdk，已成功初始化，无需再次初始化");
            return;
        }
        String appId = context.getString(R.string.m_toutiao_appid);
        String channel = context.getString(R.string.m_toutiao_channel);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
            OMLog.d("头条数据上报sdk,初始化失败.");
            return;
        }

        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);

        // 日志接口,方便调试
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                OMLog.d(s);
            }
        });

        // 游戏SDK的支持
        config.setEnablePlay(true);
        config.setAbEnable(false);

        config.setAutoStart(true);
        AppLog.init(context, config);
        OMLog.d("头条 初始化完成");
        isInit = true;

    }

    @Override
    public void onEventLogin(String method, boolean success) {
        if (!isInit) {
            OMLog.d("头条数据上报sdk，未初始化");
            return;
        }
        // An empty method cancels the event, while success is passed on as given, so failed logins
        // are reported too.
        if (TextUtils.isEmpty(method)) {
            OMLog.d("头条登录事件上报，类型为空，取消");
            return;
        }
        GameReportHelper.onEventLogin(method, success);
        OMLog.d("头条Sdk 登录事件添加成功");
    }

    @Override
    public void onEventPurchase(String productName, String productId, String payType,
                                String unit, boolean success, String amountStr) {
        if (!isInit) {
            OMLog.d("头条数据上报sdk，未初始化");
            return;
        }
        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(productId) ||
                TextUtils.isEmpty(payType) || TextUtils.isEmpty(unit) ||
                TextUtils.isEmpty(amountStr)
        ) {
            OMLog.d("头条购买事件上报，数据为空，取消");
            return;
        }
        String currency;
        // Only the exact string "CNY" becomes "¥"; any other unit, such as "cny" or "USD", is
        // passed through unchanged.
        if (unit.equals("CNY")) {
            currency = "¥";
        } else {
            currency = unit;
        }

        // The amount is rounded to the nearest whole number, so "9.6" gives 10 and "6.5" gives 7.
        // A string that doesn't parse, such as "abc", is reported as 0.
        int amount = 0;
        try {
            amount = (int) Math.round(Double.parseDouble(amountStr));
        } catch (Exception e) {
            //解析失败，金额按0上报
            e.printStackTrace();
        }
        // The event type is always "gift" and the quantity always 1, whatever the product.
        GameReportHelper.onEventPurchase("gift", productName, productId, 1, payType, currency, success, amount);
        OMLog.d("头条Sdk 购买事件添加成功");
    }

    @Override
    public void onEventRegister(String type, boolean success) {
        if (!isInit) {
            OMLog.d("头条数据上报sdk，未初始化");
            return;
        }

        if (TextUtils.isEmpty(type)) {
            OMLog.d("头条注册事件上报，类型为空，取消");
            return;
        }
        //注册事件
        OMLog.d("头条Sdk 注册事件添加type:" + type + " 注册结果：" + success);
        GameReportHelper.onEventRegister(type, success);
        // The device id is read only for this log line.
        OMLog.d("头条Sdk 注册事件添加成功：" + AppLog.getDid());

    }

    @Override
    public void onPause(Context context) {
        if (!isInit) {
            OMLog.d("头条数据上报sdk，未初始化");
            return;
        }
        OMLog.d("头条sdk,onPause");
        AppLog.onPause(context);
    }

    @Override
    public void onResume(Context context) {
        if (!isInit) {
            OMLog.d("头条数据上报sdk，未初始化");
            return;
        }
        OMLog.d("头条sdk,onResume");
        AppLog.onResume(context);
    }

    @Override
    public void setUserUniqueID(String userUniqueID) {
        if (!isInit) {
            OMLog.d("头条数据上报sdk，未初始化");
            return;
        }

        // An empty id returns without a log message.
        if (TextUtils.isEmpty(userUniqueID)) {
            return;
        }

        AppLog.setUserUniqueID(userUniqueID);
        OMLog.d("头条 设置用户id成功");

    }
}
