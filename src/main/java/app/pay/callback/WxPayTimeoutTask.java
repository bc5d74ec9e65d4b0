/*
 * Fallback for a "wx(app)" payment: if pendingVerify is still true when the task runs, no result
 * has come back, so the order is verified with the server using its prepay id, amount and
 * currency.
 */
package app.pay.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

/**
 * 微信支付超时任务
 */
public class WxPayTimeoutTask implements Runnable {
    public final OMChoseActivity activity;

    public WxPayTimeoutTask(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pendingVerify) {
            OMLog.d("此时调用了微信支付，未收到微信回调");
            OMChoseActivity.verifyOrder(activity, activity.payOrder.getWxPayBean().getPrepayid(), activity.orderBean.getPayAmount(), activity.orderBean.getPayCurrency());
        }
    }
}
