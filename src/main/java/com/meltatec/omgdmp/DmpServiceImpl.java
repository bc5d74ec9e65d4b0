/*
 * Reports user actions to the GDTAction tracking SDK after initialising it with an action ID and a
 * secret key from string resources. isInit, set only after a successful init, gates every
 * reporting method: before then each one just logs. Login, register, purchase, user ID and
 * app-start events map one-to-one onto ActionUtils or GDTAction calls.
 */
package com.meltatec.omgdmp;

import android.content.Context;
import android.text.TextUtils;

import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.log.OMLog;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

public class DmpServiceImpl implements IDmpService {
    /**
     * Stays false when the resources are empty, so init can be retried.
     */
    public boolean isInit = false;

    @Override
    public void init(Context context, boolean isDebug) {
        if (isInit) {
            OMLog.d("DMP 已经初始化完成，无需再次初始化");
            return;
        }
        String actionId = context.getString(R.string.m_dmp_action_id);
        String secretKey = context.getString(R.string.m_dmp_secret_key);
        // Either value empty aborts with an error log, leaving the SDK untouched.
        if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(secretKey)) {
            OMLog.e("DMP 初始化参数错误");
            return;
        }
        OMLog.d("DMP actionId:" + actionId);
        // The SDK receives the application context, not the caller's context object.
        GDTAction.init(context.getApplicationContext(), actionId, secretKey);
        OMLog.e("DMP 初始化完成");
        isInit = true;
    }

    /**
     * 向 DMP 上报登录事件
     *
     * @param method
     * @param isSuccess
     */
    @Override
    public void onEventLogin(String method, boolean isSuccess) {
        String msg = "";
        if (!isInit) {
            msg = "Dmp 未初始化";
        } else {
            ActionUtils.onLogin(method, isSuccess);
            msg = "DMP 登录事件添加成功";
        }
        OMLog.d(msg);
    }

    /**
     * 向 DMP 上报购买事件
     * String productName 道具名称
     * String productId 道具id
     * String payType 支付渠道
     * String currency  货币类型  USD
     * boolean success 是否支付成功
     * String price 商品单价，上报时乘以 100 转为分
     *
     * @param productName
     * @param productId
     * @param payType
     * @param currency
     * @param success
     * @param price 商品单价
     */
    @Override
    public void onEventPurchase(String productName, String productId, String payType, String currency, boolean success, String price) {
        if (!isInit) {
            OMLog.d("Dmp 未初始化");
        } else {
            try {
                // The price is converted to cents, e.g. "6.99" gives 699, with Math.round
                // absorbing floating-point error; the type is fixed to "gift" and the quantity to
                // 1. A non-numeric price is caught and only printed.
                ActionUtils.onPurchase("gift", productName, productId, 1, payType, currency, (int) Math.round(Double.parseDouble(price) * 100), success);
                OMLog.d("DMP 购买事件添加成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserUniqueID(String userId) {
        if (!isInit) {
            OMLog.d("Dmp 未初始化");
        } else {
            // An empty userId is ignored without logging.
            if (!TextUtils.isEmpty(userId)) {
                GDTAction.setUserUniqueId(userId);
                OMLog.d("Dmp 设置用户id成功");
            }
        }
    }

    /**
     * 向 DMP 上报注册事件
     *
     * @param method
     * @param isSuccess
     */
    @Override
    public void onEventRegister(String method, boolean isSuccess) {
        String msg = "";
        if (!isInit) {
            msg = "Dmp 未初始化";
        } else {
            ActionUtils.onRegister(method, isSuccess);
            msg = "DMP 注册事件添加成功";
        }
        OMLog.d(msg);
    }

    @Override
    public void onEventStartApp() {
        if (!isInit) {
            OMLog.d("Dmp 未初始化");
        } else {
            // Logs the "START_APP" action with no extra parameters.
            GDTAction.logAction("START_APP");
        }
    }
}
