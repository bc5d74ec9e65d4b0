/*
 * Asks the server whether an H5 payment from OMChoseActivity went through, on behalf of both the
 * dismiss and the confirm listener. Success needs pay status 5 and game status 4, and goes to
 * onVerifySuccess with both order numbers. Any other outcome is settled by the flag the listener
 * passed in. Every path ends by clearing the activity's waiting flag through setWaitingH5Result.
 */
package app.pay.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

import app.analytics.ErrorToaster;

/**
 * H5支付服务器验证回调
 */
public class H5PayVerifyCallback implements OMHttpResponseCallback {

    public final OMChoseActivity activity;
    /**
     * When true, any failure goes to showVerifyCancelDialog and nothing is tracked. When false, the
     * failure is tracked and shown through payFail.
     */
    public final boolean askToWaitOnFail;

    public H5PayVerifyCallback(OMChoseActivity activity, boolean askToWaitOnFail) {
        this.activity = activity;
        this.askToWaitOnFail = askToWaitOnFail;
    }

    @Override
    public void onFail(int code, String message) {
        OMLog.d("H5支付服务器验证失败");
        if (askToWaitOnFail) {
            OMChoseActivity.showVerifyCancelDialog(activity);
        } else {
            ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), activity.payOrder.getPay_order_number(),
                    "failure", "", activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());

            activity.payFail(activity.getResources().getString(R.string.m_pay_fail_tip), "H5支付服务器验证失败", false);
        }
        // Cleared after the UI step in both branches, so the flag is still set while
        // showVerifyCancelDialog or payFail runs.
        OMChoseActivity.setWaitingH5Result(activity, false);
    }

    @Override
    public void onSuccess(Object response) {
        OMPayResultBean.DataBean payResult = (OMPayResultBean.DataBean) response;
        // E.g. status 5 with game status 4 succeeds even when askToWaitOnFail is true; any other
        // pair falls through to the flag check.
        if (payResult.getPay_status() == 5 && payResult.getPay_game_status() == 4) {
            ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), payResult.getPay_order_number(),
                    "success", payResult.getOrder_number(), activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());

            OMChoseActivity.onVerifySuccess(activity, payResult.getPay_order_number(), payResult.getOrder_number());

        } else if (askToWaitOnFail) {
            OMChoseActivity.showVerifyCancelDialog(activity);
        } else {
            // Failure reports take the order number from the stored payOrder rather than the
            // result, with an empty platform order number.
            ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), activity.payOrder.getPay_order_number(),
                    "failure", "", activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());

            OMLog.d("H5支付服务器验证失败");
            activity.payFail(activity.getResources().getString(R.string.m_pay_fail_tip), "H5支付服务器验证失败", false);
        }

        OMChoseActivity.setWaitingH5Result(activity, false);
    }
}
