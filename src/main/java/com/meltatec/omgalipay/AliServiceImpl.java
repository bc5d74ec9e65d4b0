/*
 * Runs an Alipay payment for an order string on the shared networkIO executor and reports the
 * outcome to a pay listener. The init method does nothing, so pay needs no setup from this class.
 * PayTask.payV2 blocks until the payment flow ends, which is why it runs off the caller's thread.
 * The result map is wrapped in OMAliPayResult, and its status decides whether the success callback
 * or the failure callback runs.
 */
package com.meltatec.omgalipay;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.lisenter.IOMPayLisenter;
import com.meltatec.omgbase.log.OMLog;

import java.util.Map;

public class AliServiceImpl implements IAliService {

    @Override
    public void init(Application application, boolean isDebug) {
    }

    /**
     * @param activity      不能为空。
     * @param orderInfo     订单信息，调用支付宝下单接口返回的信息
     * @param orderId       订单号
     * @param amount        金额
     * @param currency      货币
     * @param payType       支付方式
     * @param payLisenter 内购回调接口
     */
    @Override
    public void pay(final Activity activity,
                    final String orderInfo,
                    final String orderId,
                    final String amount,
                    final String currency,
                    final String payType,
                    final IOMPayLisenter payLisenter) {

        // Without a listener there is no way to report a result, so no payment is started at all.
        if (payLisenter == null) {
            return;
        }
        //子线程调用获取结果，以免阻塞主线程
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // The second argument, true, asks the SDK to show its own loading UI while the
                // payment runs.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                OMAliPayResult payResult = new OMAliPayResult(result);
                String resultStatus = payResult.getResultStatus();

                OMLog.d("支付结果：" + result.toString());
                // 9000时支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Both callbacks run on the executor thread, not the UI thread, so a listener
                    // that touches views must switch threads itself.
                    payLisenter.onServicePaySuccess(orderId, orderId, amount, currency, payType);
                } else {
                    boolean canceled = false;
                    // Only status 6001 sets canceled to true. Every other status except 9000,
                    // including a null status, reports false.
                    if (TextUtils.equals(resultStatus, "6001")) {
                        //"6001"代表用户中途取消
                        canceled = true;
                    }
                    // The failure message is the text of the whole result map, so the listener
                    // sees every key the SDK returned.
                    payLisenter.onServicePayFail(payType, result.toString(), canceled);
                }
            }
        });

    }
}
