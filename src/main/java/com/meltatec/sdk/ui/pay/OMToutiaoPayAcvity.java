/*
 * Confirms a Toutiao payment with the SDK server and reports the outcome through
 * OMSdkCallbackManager. onCreate reads the order from the intent and calls verifyOrder. Each
 * verify callback reports the attempt to ErrorToaster, then either finishes with success or goes
 * to handleVerifyFailure. handleVerifyFailure schedules one PayRetryTask, or finishes with success
 * if a retry was already scheduled. The requesting and retried flags carry state between these
 * calls.
 */
package com.meltatec.sdk.ui.pay;

import app.analytics.ErrorToaster;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.pay.callback.PayRetryTask;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

public class OMToutiaoPayAcvity extends BaseSdkActivity {

    /**
     * Set only in onCreate from the toutiaoOrder intent extra; every other method dereferences it
     * without a null check.
     */
    public MToutiaoOrderBean toutiaoOrder;
    // 是否正在请求
    public boolean requesting = false;
    // 是否已经重试过订单查询
    public boolean retried = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_toutiao_pay);
        toutiaoOrder = getIntent().getParcelableExtra("toutiaoOrder");
        // With no order there is nothing to verify, so the pay callback gets code 400 and all SDK
        // activities close; the return keeps verifyOrder from dereferencing null.
        if (toutiaoOrder == null) {
            OMSdkCallbackManager.getInstance().payToutiaoFail(400, "未知错误");
            MeltatecGameSdk.getInstance().finishAllSdkActivity();
            return;
        }
        // 订单信息查询
        verifyOrder();
    }


    /**
     * 订单查询
     */
    public final void verifyOrder() {
        // Blocks a second overlapping request; both callbacks clear the flag so a later call can
        // proceed.
        if (requesting) {
            OMLog.d("正在请求中");
            return;
        }
        requesting = true;
        JsonObject jsonObject = new JsonObject();
        // The body carries the Toutiao app id and the SDK order id as pay_order_number; that order
        // id is also the first argument.
        jsonObject.addProperty("app_id", toutiaoOrder.getToutiaoAppId());
        jsonObject.addProperty("pay_order_number", toutiaoOrder.getSdkOrderId());
        // 验证订单
        SdkApiClient.getInstance().verifyPay(toutiaoOrder.getSdkOrderId(), jsonObject.toString(), toutiaoOrder.getOmOrderBean().getPayAmount(), toutiaoOrder.getOmOrderBean().getPayCurrency(), new OMHttpResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                OMPayResultBean.DataBean payResultBean = (OMPayResultBean.DataBean) result;
                // Cleared before further handling so a later verifyOrder call is not rejected by
                // the guard.
                requesting = false;
                // Only pay_status 5 together with pay_game_status 4 counts as verified; for
                // example 5 with 3 takes the failure branch.
                if (payResultBean.getPay_status() == 5 && payResultBean.getPay_game_status() == 4) {
                    // The success report uses the server's pay_order_number and order_number,
                    // while failure reports use the local SDK order id and an empty order number.
                    ErrorToaster.reportChargeVerifyResult(toutiaoOrder.getOmOrderBean().getExtend(), toutiaoOrder.getOmOrderBean().getPurchaseId(), payResultBean.getPay_order_number(), "success", payResultBean.getOrder_number(), toutiaoOrder.getOmOrderBean().getPayAmount(), toutiaoOrder.getOmOrderBean().getPayCurrency());
                    finishPaySuccess();
                } else {
                    ErrorToaster.reportChargeVerifyResult(toutiaoOrder.getOmOrderBean().getExtend(), toutiaoOrder.getOmOrderBean().getPurchaseId(), toutiaoOrder.getSdkOrderId(), "failure", "", toutiaoOrder.getOmOrderBean().getPayAmount(), toutiaoOrder.getOmOrderBean().getPayCurrency());
                    OMLog.d("服务器验证失败");
                    handleVerifyFailure();
                }
            }

            @Override
            public void onFail(int code, String message) {
                requesting = false;
                ErrorToaster.reportChargeVerifyResult(toutiaoOrder.getOmOrderBean().getExtend(), toutiaoOrder.getOmOrderBean().getPurchaseId(), toutiaoOrder.getSdkOrderId(), "failure", "", toutiaoOrder.getOmOrderBean().getPayAmount(), toutiaoOrder.getOmOrderBean().getPayCurrency());
                OMLog.d("服务器验证失败");
                handleVerifyFailure();
            }
        });

    }

    /**
     * 验证失败
     * 1、如果没有重试过，则重试一次
     * 2、到最后还是失败，也是返回成功
     */
    private void handleVerifyFailure() {
        requesting = false;
        OMLog.d("订单验证失败");
        // retried is set before scheduling, so at most one PayRetryTask is ever queued for this
        // activity.
        if (!retried) {
            OMLog.d("订单验证重试一次");
            retried = true;
            OMAppExecutors.getInstance().mainThread().execute(new PayRetryTask(this), 2000L);
        } else {
            OMLog.d("重试一次任然失败，返回成功结果");
            finishPaySuccess();
        }
    }

    /**
     * 支付成功
     */
    public final void finishPaySuccess() {
        requesting = false;
        // 用户信息
        OMUserBean userBean = OMGameConfig.getInstance().getUser();
        // Sends the SDK order id, the Toutiao order id, the current user's id, the channel tag
        // tou_tiao and the extend field before all SDK activities close.
        OMSdkCallbackManager.getInstance().payToutiaoPaySuccess(new OMPayResult(
                toutiaoOrder.getSdkOrderId(),
                toutiaoOrder.getToutiaoOrderId(),
                userBean.getUser_id(),
                "tou_tiao",
                toutiaoOrder.getOmOrderBean().getExtend()
        ));
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }
}
