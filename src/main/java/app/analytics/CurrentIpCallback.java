/*
 * Handles the client-IP request that InitTask starts. On success it stores the returned IP in the
 * shared AnalyticsManager and records how long the request took; a failure leaves everything
 * unchanged.
 */
package app.analytics;

import app.reward.SpeedTestRecorder;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMCurrentIpBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

public class CurrentIpCallback implements OMHttpResponseCallback {
    public final AnalyticsManager analyticsManager;
    public final long startTime;

    public CurrentIpCallback(AnalyticsManager analyticsManager, long startTime) {
        this.analyticsManager = analyticsManager;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Object result) {
        OMCurrentIpBean currentIpBean = (OMCurrentIpBean) result;
        analyticsManager.deviceIp = currentIpBean.getData().getIp();
        OMLog.d("current ip:" + analyticsManager.deviceIp);
        // 计算耗时
        long endTime = System.currentTimeMillis();
        // startTime is taken from System.currentTimeMillis() just before InitTask sends the
        // request, so this difference is the round trip in milliseconds.
        long totalTime = endTime - startTime;
        SpeedTestRecorder.requestTimes.setClientIpTime(totalTime);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {

    }
}
