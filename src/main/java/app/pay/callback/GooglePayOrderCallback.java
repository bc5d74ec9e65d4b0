/*
 * Handles the server's reply when OMGooglePlayPayActivity creates an order for a Google purchase.
 * Both paths report the submit result. onFail ends the payment through notifyPayFail, first
 * showing a confirm dialog for a set of codes. onSuccess stores payOrder on the activity and
 * launches the Google purchase. The activity's payInProgress flag guards against a second launch,
 * and GooglePayVerifyCallback clears it after a verified payment.
 */
package app.pay.callback;

import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.pay.OMGooglePlayPayActivity;
import com.meltatec.sdk.utils.AppUtils;

import app.analytics.ErrorToaster;

/**
 * google下单回调
 */
public class GooglePayOrderCallback implements OMHttpResponseCallback {

    public final OMGooglePlayPayActivity activity;

    public GooglePayOrderCallback(OMGooglePlayPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(final int code, final String message) { // 下单失败
        OMLog.d("下单失败:" + message);
        final String failMessage = activity.getResources().getString(R.string.m_pay_fail_tip);

        ErrorToaster.reportSubmitOrderResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), "", "failure",
                activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());

        // For these seven codes the server's own message is shown and, on confirm, passed to
        // notifyPayFail; the return keeps the generic failMessage path from running too.
        if (code == 30023 || code == 30024 || code == 30025 || code == 30026 || code == 30027 || code == 30028 || code == 30029) {
            ErrorToaster.showConfirmDialog(activity, activity.getString(R.string.m_confirm_title), message, activity.getString(R.string.m_verified_tip13), new OMConfimDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    OMGooglePlayPayActivity.notifyPayFail(activity, message);
                }
            });
            return;
        }

        OMGooglePlayPayActivity.notifyPayFail(activity, failMessage);
    }

    @Override
    public void onSuccess(Object response) { // 下单成功
        OMPayOrderBean.DataBean payOrder = (OMPayOrderBean.DataBean) response;
        OMLog.d("下单成功，等待支付");
        activity.payOrder=payOrder;
        ErrorToaster.reportSubmitOrderResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), activity.payOrder.getPay_order_number(), "success",
                activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
        //开始支付
        OMLog.d("开始google支付商品：" + activity.orderBean.getPurchaseId());
        IGoogleService googleService = activity.googleService;
        // When the service is null or a purchase is already running, nothing further is done here.
        if (googleService != null && !activity.payInProgress) {
            activity.payInProgress = true;
            // The purchase id goes to Google as the product and an md5 of the user id as the
            // account value.
            googleService.pay(activity, activity.orderBean.getPurchaseId(), AppUtils.md5(OMGameConfig.getInstance().getUser().getUser_id()),
                    "googlepay", activity);
        }

    }
}
