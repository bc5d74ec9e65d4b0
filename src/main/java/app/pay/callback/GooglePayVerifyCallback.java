/*
 * Handles the server's verification of a finished Google purchase. Only a result with pay status 5
 * and game status 4 counts as success. That case is reported, payInProgress is cleared, the order
 * ids are copied to the activity and GooglePayUnbindPrompt is posted to the main thread. A failed
 * request or any other status pair is reported as failure with the stored payOrder's number, and
 * GooglePayCopyOrderPrompt is posted instead.
 */
package app.pay.callback;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.pay.OMGooglePlayPayActivity;

import app.analytics.ErrorToaster;

/**
 * google服务器验证回调
 */
public class GooglePayVerifyCallback implements OMHttpResponseCallback {
    public final OMGooglePlayPayActivity activity;

    public GooglePayVerifyCallback(OMGooglePlayPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFail(int code, String message) {
        OMLog.d("服务器验证失败");
        ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), activity.payOrder.getPay_order_number(),
                "failure", "", activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
        OMAppExecutors.getInstance().mainThread().execute(new GooglePayCopyOrderPrompt(activity));
    }

    @Override
    public void onSuccess(Object response) {
        OMPayResultBean.DataBean payResult = (OMPayResultBean.DataBean) response;
        // Both values must match, e.g. pay status 5 with game status 3 goes to the failure branch.
        if (payResult.getPay_status() == 5 && payResult.getPay_game_status() == 4) {
            ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), payResult.getPay_order_number(),
                    "success", payResult.getOrder_number(), activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
            activity.payInProgress = false;// 支付标志恢复
            // Both ids come from the verify result, not from the stored payOrder.
            activity.gameOrderId = payResult.getPay_order_number();
            activity.platformOrderId = payResult.getOrder_number();
            OMAppExecutors.getInstance().mainThread().execute(new GooglePayUnbindPrompt(activity));
        } else {
            ErrorToaster.reportChargeVerifyResult(activity.orderBean.getExtend(), activity.orderBean.getPurchaseId(), activity.payOrder.getPay_order_number(),
                    "failure", "", activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());

            OMLog.d("服务器验证失败");
            OMAppExecutors.getInstance().mainThread().execute(new GooglePayCopyOrderPrompt(activity));
        }
    }
}
