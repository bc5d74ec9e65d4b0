/*
 * Creates a server order for the "tou_tiao" channel from the "order" intent extra.
 * ToutiaoOrderCallback handles the reply. A missing extra posts ToutiaoFailTask with code 400
 * instead. orderCreating blocks repeated order requests and the back key, and setOrderCreating
 * lets outside code change it.
 */
package com.meltatec.sdk.ui.pay;

import app.analytics.ErrorToaster;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.pay.callback.ToutiaoFailTask;
import app.pay.callback.ToutiaoOrderCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;

public class OMToutiaoCreateOrderActivity extends BaseSdkActivity {
    public OMOrderBean orderBean;
    public OMPayOrderBean.DataBean payOrder;

    public boolean orderCreating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_toutiao_pay);
        Intent intent = getIntent();
        orderBean = intent.getParcelableExtra("order");
        // With no order the task is posted and onCreate returns without finishing the activity, so
        // ToutiaoFailTask decides what happens next.
        if (orderBean == null) {
            OMLog.d("获取参数为空，支付失败");
            OMAppExecutors.getInstance().mainThread().execute(new ToutiaoFailTask(this, 400, "下单参数为空，支付失败"));
            return;
        }
        // The guard keeps one openPay request per activity instance until setOrderCreating clears
        // the flag.
        if (!orderCreating) {
            orderCreating = true;
            //埋点支付开始
            ErrorToaster.reportSubmitOrderStart(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
            SdkApiClient.getInstance().openPay(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(), "tou_tiao", orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(), new ToutiaoOrderCallback(this));
        }
    }

    public static boolean setOrderCreating(OMToutiaoCreateOrderActivity activity, boolean orderCreating) {
        activity.orderCreating = orderCreating;
        return orderCreating;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.d("点击返回按键");
            // The back key is consumed while an order is being created; otherwise false is
            // returned without calling the super handler.
            return orderCreating;
        }
        return super.onKeyDown(keyCode, event);
    }
}
