/*
 * Hosts the in-app checkout where the player picks a payment channel and pays for the order passed
 * in the "order" intent extra. onCreate loads the allowed channels through PayListCallback. The
 * pay button calls startPay, which creates a server order through ChoosePayOrderCallback. The
 * channel SDK then reports back through the IOMPayLisenter methods, and a server check follows, by
 * verifyOrder or, for H5, by h5PayResult. The run ends in notifyPaySuccess or payFail, which
 * notify OMSdkCallbackManager and close every SDK activity. The flags payInProgress,
 * waitingH5Result and pendingVerify are shared with the callback and task classes, which the
 * static helpers below update.
 */
package com.meltatec.sdk.ui.pay;

import app.analytics.AnalyticsManager;
import app.analytics.ErrorToaster;
import app.sdk.net.DiscardStringCallback;
import app.sdk.net.PayCallback;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.pay.callback.ChoosePayOrderCallback;
import app.pay.callback.H5PayVerifyCallback;
import app.pay.callback.PayCancelConfirm;
import app.pay.callback.PayListCallback;
import app.pay.callback.PayProgressConfirm;
import app.pay.callback.PayVerifyCallback;
import app.pay.callback.ServerVerifyCallback;
import app.pay.callback.ShowProgressTask;
import app.pay.callback.UnbindPayTask;
import app.pay.callback.WxPayTimeoutTask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.lisenter.IOMPayLisenter;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

import java.util.HashMap;
import java.util.List;

public class OMChoseActivity extends BaseSdkActivity implements View.OnClickListener, IOMPayLisenter {

    public LinearLayout progressBarLayout;
    public LinearLayout backLayout;
    public RelativeLayout contentLayout;
    public TextView priceText;
    public ImageView weixinSelectImage;
    public ImageView googleSelectImage;
    public ImageView aliSelectImage;
    public ImageView webSelectImage;
    public Button payButton;
    public LinearLayout weixinPayLayout;
    public LinearLayout googlePayLayout;
    public LinearLayout aliPayLayout;
    public LinearLayout webPayLayout;
    public OMOrderBean orderBean;
    /**
     * Channel key set by selectPayType ("wx(app)", "googlepay", "zfb" or "h5"). It stays null
     * until the player taps a channel.
     */
    public String payType = null;
    public List<String> payTypeList;

    /**
     * Server-side pay order, filled in after openPay succeeds. payFail reports to the server only
     * when this is non-null, and the verify and charge-report paths read its pay order number.
     */
    public OMPayOrderBean.DataBean payOrder;
    public String gameOrderId, platformOrderId;

    /**
     * True from the moment startPay calls openPay until a verify succeeds or payFail runs. While
     * it is set, repeat pay clicks, the back key and the back layout are blocked.
     */
    public boolean payInProgress = false;
    public boolean waitingH5Result = false;
    public boolean pendingVerify = false;

    public IWxService wxService;
    public IGoogleService googleService;
    public IAliService aliService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OMLog.d("OMChoseActivity onCreate");
        // The layout must be inflated before the findViewById calls. Any provider service may come
        // back null, which onDestroy allows for.
        setContentView(R.layout.m_chose_pay_activity);
        wxService = OMProvider.getInstance().getWxService();
        googleService = OMProvider.getInstance().getGoogleService();
        aliService = OMProvider.getInstance().getAliService();
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        contentLayout = findViewById(R.id.content_layout);
        weixinPayLayout = findViewById(R.id.weixin_pay_layout);
        googlePayLayout = findViewById(R.id.google_pay_layout);
        aliPayLayout = findViewById(R.id.ali_pay_layout);
        webPayLayout = findViewById(R.id.web_pay_layout);

        weixinSelectImage = findViewById(R.id.weixin_pay_select_img);
        googleSelectImage = findViewById(R.id.google_pay_select_img);
        aliSelectImage = findViewById(R.id.ali_pay_select_img);
        webSelectImage = findViewById(R.id.web_pay_select_img);
        priceText = findViewById(R.id.pay_price_text);
        TextView payDescText = findViewById(R.id.pay_desc_text);
        payButton = findViewById(R.id.pay_button);
        backLayout = findViewById(R.id.back_layout);
        payButton.setOnClickListener(this);
        weixinPayLayout.setOnClickListener(this);
        googlePayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // The progress task is posted before the order extra is checked, so it is queued even when
        // the activity finishes right away for a missing order.
        OMAppExecutors.getInstance().mainThread().execute(new ShowProgressTask(this));
        Intent intent = getIntent();
        orderBean = intent.getParcelableExtra("order");
        if (orderBean == null) {
            finish();
            return;
        }
        // The price text view shows the purchase name, not an amount.
        priceText.setText(orderBean.getPurchaseName());

        initPayList();
    }

    private void initPayList() {
        OMLog.d("initPayList");
        SdkApiClient client = SdkApiClient.getInstance();
        PayListCallback listCallback = new PayListCallback(this);
        // Passing null to signParams sends only the common signed parameters. The reply is handled
        // by PayListCallback, wrapped in PayCallback.
        client.request("/sdk/pay/type/list", client.commonParams.signParams(null), client.commonParams.getHeaders(), new PayCallback(client, listCallback));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OMLog.d("OMChoseActivity onNewIntent");
        // A new intent while an H5 pay order exists starts polling the H5 result. Other channels
        // ignore relaunches.
        if (payOrder != null && payOrder.getPay_way().equals("h5")) {
            waitingH5Result = true;
            OMLog.d("开始H5服务器验证交易:");
            payButton.setText(getResources().getString(R.string.m_pay_progress_tip1));
            SdkApiClient.getInstance().h5PayResult(payOrder.getPay_order_number(), new PayVerifyCallback(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // WxPayTimeoutTask is scheduled one second after every resume, so it is queued again each
        // time the activity comes back to the foreground.
        OMAppExecutors.getInstance().mainThread().execute(new WxPayTimeoutTask(this), 1000L);
    }

    public final void selectPayType(String payType) {

        this.payType = payType;
        // All four marks are reset before one is set, so at most one channel appears selected. An
        // unknown key leaves all four unselected but is still stored in payType.
        weixinSelectImage.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_unselect));
        googleSelectImage.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_unselect));
        aliSelectImage.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_unselect));
        webSelectImage.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_unselect));

        ImageView tagImage = null;
        if (this.payType.equals("wx(app)")) {
            tagImage = weixinSelectImage;
        } else if (this.payType.equals("googlepay")) {
            tagImage = googleSelectImage;
        } else if (this.payType.equals("zfb")) {
            tagImage = aliSelectImage;
        } else if (this.payType.equals("h5")) {
            tagImage = webSelectImage;
        }
        if (tagImage != null)
            tagImage.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_select));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is treated as success whatever the resultCode is.
        if (requestCode == 1000) {
            notifyPaySuccess();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Google service gets a teardown call; the WeChat and Alipay references are just
        // dropped.
        if (googleService != null) {
            googleService.onDestory();
            googleService = null;
        }
        if (wxService != null) {
            wxService = null;
        }
        if (aliService != null) {
            aliService = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.d("点击返回按键");
            // Returning true while a payment runs consumes the back key. Otherwise the default
            // handling proceeds.
            return payInProgress || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weixin_pay_layout) {
            selectPayType("wx(app)");
        } else if (v.getId() == R.id.google_pay_layout) {

            selectPayType("googlepay");
        } else if (v.getId() == R.id.ali_pay_layout) {
            selectPayType("zfb");
        } else if (v.getId() == R.id.pay_button) {
            startPay();
        } else if (v.getId() == R.id.back_layout) {
            // The back layout is refused with a wait toast during a payment; otherwise it closes
            // the flow as a non-cancel failure.
            if (payInProgress) {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_pay_wait_tip));
                return;
            }
            String warn_text = getResources().getString(R.string.m_pay_fail_tip);
            payFail(warn_text, warn_text, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; payFail then reports the failure and closes all
        // SDK activities.
        super.onBackPressed();
        String warn_text = getResources().getString(R.string.m_pay_fail_tip);
        payFail(warn_text, warn_text, false);
    }

    public final void startPay() {
        // The button is disabled and relabelled even when the payInProgress guard below skips the
        // request, so a second tap changes nothing else.
        payButton.setEnabled(false);
        payButton.setText(getResources().getString(R.string.m_pay_progress_tip));
        // The channel is copied at click time and handed to ChoosePayOrderCallback, so a later
        // selectPayType call does not change the type the order was created with.
        String payType = this.payType;
        if (orderBean == null) {
            payFail(getResources().getString(R.string.m_pay_fail_tip), "order info is null", false);

        } else {
            // This guard ensures only one openPay request is in flight per activity until payFail
            // or a verify success clears the flag.
            if (!payInProgress) {
                payInProgress = true;
                OMAppExecutors.getInstance().mainThread().execute(new ShowProgressTask(this));
                //埋点支付开始
                ErrorToaster.reportSubmitOrderStart(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
                SdkApiClient.getInstance().openPay(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(), payType, orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(), new ChoosePayOrderCallback(this, payType));
            }
        }
    }

    public final void payFail(final String showText, final String reportMessage, final boolean canceled) {
        if (payOrder != null) {
            SdkApiClient client = SdkApiClient.getInstance();
            String payOrderNumber = payOrder.getPay_order_number();
            // A canceled flow is sent as fail_type 8, anything else as 9.
            int failType = canceled ? 8 : 9;
            // fall back to the shown text when no report message is given
            String errMessage = TextUtils.isEmpty(reportMessage) ? showText : reportMessage;
            HashMap<String, String> map = new HashMap<>();
            map.put("pay_order_number", payOrderNumber);
            map.put("fail_type", String.valueOf(failType));
            if (!TextUtils.isEmpty(errMessage)) {
                map.put("err_message", errMessage);
            }
            // The request is fire-and-forget; DiscardStringCallback drops the reply, so the
            // failure path does not wait on the network.
            client.request("/sdk/pay/user/pay_fail", client.commonParams.signParams(map), client.commonParams.getHeaders(), new DiscardStringCallback(client));
        }
        // The flag is cleared before the UI work is posted, so the back key is released even if
        // the posted task runs later.
        payInProgress = false;
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty showText shows no toast, but the game is still notified with
                // that same value. failPayQuietly relies on this.
                if (showText != null && !TextUtils.isEmpty(showText)) {
                    OMLog.d("show Toast:" + showText);
                    ErrorToaster.postToMainThread(showText);
                }
                OMSdkCallbackManager.getInstance().payFail(showText);
                MeltatecGameSdk.getInstance().finishAllSdkActivity();
            }
        });
    }

    @Override
    public void onServicePaySuccess(final String productId, final String receipt, final String signature, final String token, final String payType) {
        // The channel SDK may call back off the main thread, so all work is moved to the main
        // thread. Both orderBean and payOrder must already be set.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Only the WeChat channel clears pendingVerify here.
                if (TextUtils.equals("wx(app)", payType)) {
                    pendingVerify = false;
                }

                ErrorToaster.reportRealCharge(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "success", receipt, orderBean.getPayAmount(), orderBean.getPayCurrency());
                // Passes productId, signature and token, in that order, as verifyOrder's receipt,
                // payAmount and payCurrency arguments.
                verifyOrder(OMChoseActivity.this, productId, signature, token);
            }
        });
    }

    @Override
    public void onServicePayFail(final String payType, final String message, final boolean canceled) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("wx(app)", payType)) {
                    pendingVerify = false;
                }
                // A failure is reported with an empty receipt. The user then sees the generic fail
                // tip, while the channel's own message goes to the server as the report message.
                ErrorToaster.reportRealCharge(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                String warn_text = getResources().getString(R.string.m_pay_fail_tip);
                OMChoseActivity.this.payFail(warn_text, message, canceled);
            }
        });
    }

    /**
     * Sends the pay order number and the three given strings, in order, to verifyPay.
     * ServerVerifyCallback handles the reply.
     */
    public static void verifyOrder(OMChoseActivity activity, String receipt, String payAmount, String payCurrency) {
        OMLog.d("开始服务器验证交易:");
        activity.payButton.setText(activity.getResources().getString(R.string.m_pay_progress_tip1));
        SdkApiClient.getInstance().verifyPay(activity.payOrder.getPay_order_number(), receipt, payAmount, payCurrency, new ServerVerifyCallback(activity));
    }

    /**
     * Sets waitingH5Result before the request so the flag is already on when the reply arrives.
     * askToWaitOnFail is passed through to H5PayVerifyCallback unchanged.
     */
    public static void startH5Verify(OMChoseActivity activity, boolean askToWaitOnFail) {
        activity.waitingH5Result = true;
        OMLog.d("开始H5服务器验证交易:");
        activity.payButton.setText(activity.getResources().getString(R.string.m_pay_progress_tip1));
        SdkApiClient.getInstance().h5PayResult(activity.payOrder.getPay_order_number(), new H5PayVerifyCallback(activity, askToWaitOnFail));
    }

    /**
     * Stores both order ids before posting UnbindPayTask; notifyPaySuccess later puts them into
     * the OMPayResult it sends to the game.
     */
    public static void onVerifySuccess(OMChoseActivity activity, String gameOrderId, String platformOrderId) {
        activity.payInProgress = false;
        activity.gameOrderId = gameOrderId;
        activity.platformOrderId = platformOrderId;
        OMAppExecutors.getInstance().mainThread().execute(new UnbindPayTask(activity));
    }

    public static void showVerifyCancelDialog(OMChoseActivity activity) {
        // The two listeners follow the order of the two button labels: PayProgressConfirm goes
        // with the wait label and PayCancelConfirm with the cancel-confirm label.
        ErrorToaster.showConfirmDialogWithCallback(activity, activity.getString(R.string.m_confirm_title),
                activity.getString(R.string.m_pay_verify_cancel_tip),
                activity.getString(R.string.m_pay_verify_cancel_wait),
                activity.getString(R.string.m_pay_verify_cancel_confirm), new PayProgressConfirm(activity), new PayCancelConfirm(activity));
    }

    public final void notifyPaySuccess() {
        // Analytics run only when an order exists and the current user has a non-empty id. Each
        // tracker is optional and is skipped when AnalyticsManager holds null for it.
        if (orderBean != null) {
            String productName = orderBean.getPurchaseName();
            String productId = orderBean.getPurchaseId();
            String price = orderBean.getPayAmount();
            String serverId = orderBean.getServerId();
            String outOrderId = gameOrderId;
            String currency = orderBean.getPayCurrency();
            String uid = OMGameConfig.getInstance().getUser().getUser_id();
            if (!TextUtils.isEmpty(uid)) {
                //海豹上报
                IHioService hio = AnalyticsManager.getInstance().hio;
                if (null != hio) {

                    hio.onPayEvent(uid, serverId, outOrderId, price);
                }
                //头条上报
                IToutiaoService toutiao = AnalyticsManager.getInstance().toutiao;
                if (null != toutiao) {

                    toutiao.onEventPurchase(productName, productId, payType, currency, true, price);
                }
                //DMP上报
                IDmpService dmp = AnalyticsManager.getInstance().dmp;
                if (null != dmp) {

                    dmp.onEventPurchase(productName, productId, payType, currency, true, price);
                }
                //TIO上报
                ITrackingioService trackingio = AnalyticsManager.getInstance().trackingIo;
                if (null != trackingio) {

                    // The tracker gets "alipay" only for "zfb"; every other channel, "googlepay"
                    // included, is sent as "weixinpay".
                    trackingio.onEventPurchase(outOrderId, payType.equals("zfb") ? "alipay" : "weixinpay", currency, price);
                }
            }
        }
        // The game callback and the closing of SDK activities run whether or not the analytics
        // block ran.
        OMUserBean user = OMGameConfig.getInstance().getUser();
        OMPayResult result = new OMPayResult(gameOrderId, platformOrderId, user.getUser_id(), payType, orderBean.getExtend());
        OMSdkCallbackManager.getInstance().paySuccess(result);
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }

    public static void failPayQuietly(OMChoseActivity activity, final String msg) {
        // Passes a null show text and report message, so no toast appears and the game's failure
        // callback gets null.
        activity.payFail(null, null, false);
    }

    public static void notifyPayFail(OMChoseActivity activity, String showText, String reportMessage, boolean canceled) {
        activity.payFail(showText, reportMessage, canceled);
    }

    /**
     * Returns the value it stores so a caller can set the flag and use it in one expression.
     */
    public static boolean setPendingVerify(OMChoseActivity activity, boolean pendingVerify) {
        activity.pendingVerify = pendingVerify;
        return pendingVerify;
    }

    public static void onPaySuccessCallback(OMChoseActivity activity) {
        activity.notifyPaySuccess();
    }

    /**
     * Same as setPendingVerify: stores the flag and returns it.
     */
    public static boolean setWaitingH5Result(OMChoseActivity activity, boolean waitingH5Result) {
        activity.waitingH5Result = waitingH5Result;
        return waitingH5Result;
    }
}
