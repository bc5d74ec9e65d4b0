/*
 * Handles the server's reply to an order created by OMToutiaoCreateOrderActivity. Both outcomes
 * report the submit result and clear the activity's order-creating flag. A failure passes the raw
 * code and message to the game through ToutiaoFailTask on the main thread. A success builds an
 * MToutiaoOrderBean from the original order and the server's Toutiao data, and returns it through
 * payToutiaoOrderSuccess.
 */
package app.pay.callback;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.pay.OMToutiaoCreateOrderActivity;

import app.analytics.ErrorToaster;

/**
 * 头条下单回调
 */
public class ToutiaoOrderCallback implements OMHttpResponseCallback {

    public final OMToutiaoCreateOrderActivity activity;

    public ToutiaoOrderCallback(OMToutiaoCreateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int code, final String message) { // 下单失败
        OMLog.d("下单失败:" + message);
        String failMessage = activity.getResources().getString(R.string.m_pay_fail_tip);

        ErrorToaster.reportSubmitOrderResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), "", "failure",
                activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());

        // Cleared before the failure task is queued, so the flag is already false when
        // ToutiaoFailTask runs.
        OMToutiaoCreateOrderActivity.setOrderCreating(activity, false);

        // 结束充值任务
        OMAppExecutors.getInstance().mainThread().execute(new ToutiaoFailTask(activity, code, message));
    }

    @Override
    public void onSuccess(Object response) { // 下单成功
        OMPayOrderBean.DataBean payOrder = (OMPayOrderBean.DataBean) response;
        OMLog.d("下单成功，等待支付");
        activity.payOrder = payOrder;

        ErrorToaster.reportSubmitOrderResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), activity.payOrder.getPay_order_number(), "success",
                activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());

        // 负责返回头条的支付信息
        MToutiaoOrderBean toutiaoOrderBean = new MToutiaoOrderBean();
        toutiaoOrderBean.setOmOrderBean(activity.orderBean);
        toutiaoOrderBean.setSdkOrderId(activity.payOrder.getPay_order_number());
        // The open id and callback URL both come from the Toutiao result inside payOrder; the SDK
        // order id is the server's pay order number.
        toutiaoOrderBean.setSdkOpenId(activity.payOrder.getToutiaoPayResult().getSdkOpenId());
        toutiaoOrderBean.setCallbackUrl(activity.payOrder.getToutiaoPayResult().getCallBackUrl());

        OMToutiaoCreateOrderActivity.setOrderCreating(activity, false);

        // 关闭
        OMSdkCallbackManager.getInstance().payToutiaoOrderSuccess(toutiaoOrderBean);
        // The success result is delivered and activities finished on the calling thread, while
        // onFail posts its ending to the main thread.
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }
}
