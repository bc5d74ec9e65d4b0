/*
 * Handles the event-options check that InitTask starts. It compares the server's updated_at with
 * the timestamp saved after the last successful download. When the server's value is newer, it
 * fetches json_url and hands the body to EventJsonCallback together with that timestamp. Otherwise
 * the config InitTask already loaded stays in use. It also records how long the check took.
 */
package app.analytics;

import app.sdk.net.SdkApiClient;
import app.sdk.net.StringResponseCallback;
import app.reward.SpeedTestRecorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

public class EventUpdateCallback implements OMHttpResponseCallback {
    public final AnalyticsManager analyticsManager;
    public final long startTime;

    public EventUpdateCallback(AnalyticsManager analyticsManager, long startTime) {
        this.analyticsManager = analyticsManager;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Object result) {
        OMEventUpdateBean.DataBean resultBean = (OMEventUpdateBean.DataBean) result;
        AnalyticsManager currentManager = AnalyticsManager.getInstance();
        SharedPreferences prefs = currentManager.context.getSharedPreferences("MELTATEC_SDK_ANALYTICS_PREFERENCE", Context.MODE_PRIVATE);
        long lastUpdateTime = prefs.getLong("om_event_last_time", 0L);//上次更新事件JSON时间
        // The comparison is strict. When nothing has been saved, the default 0 means any positive
        // updated_at, such as 500, starts a download, while a saved 500 against a server 500 does
        // not.
        boolean isUpdate = resultBean.getUpdated_at() > lastUpdateTime;
        if (isUpdate) {
            // 数据有更新，下载最新json
            OMLog.d("event data has update");
            String jsonUrl = resultBean.getJson_url();
            long updatedAt = resultBean.getUpdated_at();
            SdkApiClient client = SdkApiClient.getInstance();
            EventJsonCallback eventJsonCallback = new EventJsonCallback(this.analyticsManager, updatedAt);
            client.httpManager.get(jsonUrl, client.commonParams.signParams(null),
                    client.commonParams.getHeaders(), new StringResponseCallback(client, eventJsonCallback));
        } else {
            // 数据没有更新，直接使用本地json
            OMLog.d("event data no update");
        }
        // 计算耗时
        long endTime = System.currentTimeMillis();
        // The timing covers only the options request, not the JSON download, and is recorded only
        // on success.
        long totalTime = endTime - startTime;
        SpeedTestRecorder.requestTimes.setEventOptionsTime(totalTime);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLog.d("请求埋点数据更新失败");
    }
}
