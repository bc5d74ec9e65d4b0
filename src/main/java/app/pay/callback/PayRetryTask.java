/*
 * Runnable that writes a retry log line and then asks the given payment activity to verify its
 * order once more, each time it runs.
 */
package app.pay.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.ui.pay.OMToutiaoPayAcvity;

/**
 * 支付重试验证任务
 */
public class PayRetryTask implements Runnable {

    public final OMToutiaoPayAcvity activity;

    public PayRetryTask(OMToutiaoPayAcvity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OMLog.d("重试验证一次订单");
        activity.verifyOrder();
    }
}
