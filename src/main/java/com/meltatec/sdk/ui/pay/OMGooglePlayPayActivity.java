/*
 * Runs a Google Play–only purchase with no channel choice. onCreate creates the server order for
 * "googlepay", and GooglePayOrderCallback continues from there. The billing outcome comes back
 * through IOMPayLisenter: a success is checked with verifyPay and GooglePayVerifyCallback. The
 * flow ends in notifyPaySuccess, which returns an OMPayResult and closes all SDK activities, or in
 * PayFailTask on the main thread.
 */
package com.meltatec.sdk.ui.pay;

import app.analytics.ErrorToaster;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.pay.callback.GooglePayOrderCallback;
import app.pay.callback.GooglePayVerifyCallback;
import app.pay.callback.PayFailTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.lisenter.IOMPayLisenter;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

public class OMGooglePlayPayActivity extends BaseSdkActivity implements IOMPayLisenter {
    /**
     * Google Service
     */
    public IGoogleService googleService;
    /**
     * Order from the "order" extra. When it is absent no server order is created, and the activity
     * stays open.
     */
    public OMOrderBean orderBean;
    /**
     * Server pay order. Both IOMPayLisenter methods read its number, so it must be set before the
     * billing result arrives.
     */
    public OMPayOrderBean.DataBean payOrder;


    /**
     * Included in the OMPayResult; notifyPaySuccess sends whatever they hold at that moment, null
     * included.
     */
    public String gameOrderId, platformOrderId;
    public String orderToken;
    public boolean payInProgress = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_google_play_pay);
        googleService = OMProvider.getInstance().getGoogleService();
        Intent intent = getIntent();
        orderBean = intent.getParcelableExtra("order");
        if (orderBean != null) {
            ErrorToaster.reportSubmitOrderStart(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
            SdkApiClient.getInstance().openPay(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(), "googlepay", orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(), new GooglePayOrderCallback(this));
        }
    }

    @Override
    public void onServicePayFail(String payType, String message, boolean canceled) {
        ErrorToaster.reportRealCharge(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
        String warn_text = getResources().getString(R.string.m_pay_fail_tip);
        payInProgress = false;
        // Clears the in-progress flag before posting, so the back key is free even before
        // PayFailTask runs. The user sees the generic fail tip.
        OMAppExecutors.getInstance().mainThread().execute(new PayFailTask(this, warn_text));
    }

    @Override
    public void onServicePaySuccess(String paySuccess, String s, String token, String orderId, String originJson) {
        // s is reported as the receipt of the successful charge before the server check starts.
        ErrorToaster.reportRealCharge(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "success", s, orderBean.getPayAmount(), orderBean.getPayCurrency());
        // paySuccess is kept in orderToken and sent as the second verifyPay argument, followed by
        // token and orderId.
        orderToken = paySuccess;
        OMLog.d("开始服务器验证交易:");
        SdkApiClient.getInstance().verifyPay(payOrder.getPay_order_number(), paySuccess, token, orderId, new GooglePayVerifyCallback(this));
    }

    public static void notifyPayFail(OMGooglePlayPayActivity activity, String message) {
        activity.payInProgress = false;
        OMAppExecutors.getInstance().mainThread().execute(new PayFailTask(activity, message));
    }

    public static void completePay(OMGooglePlayPayActivity activity) {
        activity.notifyPaySuccess();
    }

    public final void notifyPaySuccess() {
        OMUserBean user = OMGameConfig.getInstance().getUser();
        OMPayResult result = new OMPayResult(gameOrderId, platformOrderId, user.getUser_id(), "googlepay", orderBean.getExtend());
        OMSdkCallbackManager.getInstance().paySuccess(result);
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in the channel-choice screen, request code 1000 counts as success whatever the
        // resultCode is.
        if (requestCode == 1000) {
            notifyPaySuccess();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleService != null) {
            googleService.onDestory();
            googleService = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.d("点击返回按键");
            // For the back key the super handler is never called; the method returns payInProgress
            // as the consumed result.
            return payInProgress;
        }
        return super.onKeyDown(keyCode, event);
    }
}
