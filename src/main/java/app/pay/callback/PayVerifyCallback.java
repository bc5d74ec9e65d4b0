/*
 * Handles the server's check of an h5 payment. A response where both status codes match is
 * reported as a successful charge and passed to onVerifySuccess. After every response, failed or
 * not, the waiting-for-h5 flag is cleared.
 */
package app.pay.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

import app.analytics.ErrorToaster;

public class PayVerifyCallback implements OMHttpResponseCallback {
    public final OMChoseActivity activity;

    public PayVerifyCallback(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        OMPayResultBean.DataBean data = (OMPayResultBean.DataBean) result;
        // Success needs pay status 5 and game status 4 together; any other pair is not reported
        // and is not treated as failure, and only the waiting flag is cleared.
        if(data.getPay_status()==5 && data.getPay_game_status()==4){//支付成功
            ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(),
                    data.getPay_order_number(), "success", data.getOrder_number(),
                    activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
            OMChoseActivity.onVerifySuccess(activity, data.getPay_order_number(), data.getOrder_number());
        }
        OMChoseActivity.setWaitingH5Result(activity, false);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLog.d("H5支付服务器验证失败");
        OMChoseActivity.setWaitingH5Result(activity, false);
    }
}
