/*
 * Handles the server's verification of a payment. A response with pay status 5 and game status 4
 * is reported as a success and forwarded to onVerifySuccess. Any other response, or a failed
 * request, is reported as a failure using payOrder's number and an empty game order number.
 * Failures then show the verify-fail dialog on the main thread, except error code 30034, which
 * ends the payment directly through payFail.
 */
package app.pay.callback;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

import app.analytics.ErrorToaster;

public class ServerVerifyCallback implements OMHttpResponseCallback {
    public final OMChoseActivity activity;

    public ServerVerifyCallback(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        OMPayResultBean.DataBean data = (OMPayResultBean.DataBean) result;
        if(data.getPay_status()==5 && data.getPay_game_status()==4){
            // The success report takes both order numbers from the response, whereas the failure
            // reports use payOrder's number and an empty string.
            ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), data.getPay_order_number(),
                    "success", data.getOrder_number(), activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
            OMChoseActivity.onVerifySuccess(activity, data.getPay_order_number(), data.getOrder_number());
        } else {
            ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(),
                    activity.payOrder.getPay_order_number(), "failure", "",
                    activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
            OMLog.d("服务器验证失败");
            // Posted through the main-thread executor because the dialog task builds and shows
            // views.
            OMAppExecutors.getInstance().mainThread().execute(new VerifyFailDialogTask(activity));
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLog.d("服务器验证失败");
        ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(),
                activity.payOrder.getPay_order_number(), "failure", "",
                activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
        if(errorCode == 30034){//支付失败
            activity.payFail(activity.getResources().getString(R.string.m_pay_fail_tip), "未支付", false);
        } else {
            OMAppExecutors.getInstance().mainThread().execute(new VerifyFailDialogTask(activity));
        }
    }
}
