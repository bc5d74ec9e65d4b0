/*
 * Builds the pay-method choice from the server's list of open payment types. It resets payTypeList
 * and hides all four pay rows, then shows and records either only the web row or each listed type
 * whose service is present. The first recorded type is selected and the progress view is hidden on
 * the main thread; if there is exactly one type, payment starts at once, and an empty list ends in
 * payFail.
 */
package app.pay.callback;

import android.view.View;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMOpenPayBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.pay.OMChoseActivity;

import java.util.ArrayList;
import java.util.List;

public class PayListCallback implements OMHttpResponseCallback {
    public final OMChoseActivity activity;

    public PayListCallback(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        List<OMOpenPayBean.DataBean> payList = (List<OMOpenPayBean.DataBean>) result;
        // payTypeList is reused across calls, so it is cleared rather than appended to, and a
        // repeated response starts from an empty list.
        if(activity.payTypeList==null) activity.payTypeList = new ArrayList<String>();
        else activity.payTypeList.clear();

        activity.weixinPayLayout.setVisibility(View.GONE);
        activity.aliPayLayout.setVisibility(View.GONE);
        activity.googlePayLayout.setVisibility(View.GONE);
        activity.webPayLayout.setVisibility(View.GONE);

        OMLog.d("initPayList h5 pay:"+OMGameConfig.getInstance().isUserH5Pay());
        // When this config flag is set, the server list is ignored and only "h5" is offered.
        if (OMGameConfig.getInstance().isUserH5Pay()) {//h5支付方式
            activity.webPayLayout.setVisibility(View.VISIBLE);
            activity.payTypeList.add("h5");
        } else {
            // Types match by exact string and are added in server order, e.g. a list [zfb,
            // wx(app)] with both services present records "zfb" first, so "zfb" is selected.
            for (OMOpenPayBean.DataBean openPayBean : payList) {
                if("wx(app)".equals(openPayBean.getType())  && activity.wxService!=null) {//wechat
                    activity.weixinPayLayout.setVisibility(View.VISIBLE);
                    activity.payTypeList.add("wx(app)");
                }

                if("zfb".equals(openPayBean.getType())  && activity.aliService!=null) {//alipay
                    activity.aliPayLayout.setVisibility(View.VISIBLE);
                    activity.payTypeList.add("zfb");
                }

                if("googlepay".equals(openPayBean.getType()) && activity.googleService!=null) {//googlepay
                    activity.googlePayLayout.setVisibility(View.VISIBLE);
                    activity.payTypeList.add("googlepay");
                }
            }
        }

        if(activity.payTypeList.size()>0){
            activity.selectPayType(activity.payTypeList.get(0));//可以支持多种支付方式，需要选中一种
            OMAppExecutors.getInstance().mainThread().execute(new HideProgressTask(activity));
            // With a single option payment starts right away; with two or more, the first one
            // stays selected and payment waits.
            if(activity.payTypeList.size()==1){//如果只有一种支付，直接拉起支付
                activity.startPay();
            }
        } else {
            activity.payFail(activity.getResources().getString(R.string.m_pay_fail_tip), "pay list is zero", false);
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLog.d("获取支付列表异常");
        OMChoseActivity.notifyPayFail(activity, activity.getResources().getString(R.string.m_pay_fail_tip), "get pay list fail", false);
    }
}
