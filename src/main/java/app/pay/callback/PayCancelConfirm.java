/*
 * Cancel listener for a confirm dialog on the pay screen. It reports a "failure" charge-verify
 * result for the current pay order with an empty game order number, then ends the payment through
 * payFail.
 */
package app.pay.callback;

import app.analytics.ErrorToaster;

import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

public class PayCancelConfirm implements OMConfimDialog.CancelListener {
    public final OMChoseActivity activity;

    public PayCancelConfirm(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancle() {
        ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(),
                activity.payOrder.getPay_order_number(), "failure", "",
                activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
        //回调支付失败
        activity.payFail(activity.getResources().getString(R.string.m_pay_fail_tip), "H5支付失败", false);
    }
}
