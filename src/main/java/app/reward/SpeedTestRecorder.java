/*
 * Logs an analytics speed-test event with the average request time from the shared requestTimes
 * bean, at most once per calendar day. Logging happens only within seven days of the first logged
 * event. The first and last logging times persist in the game config, which carries this state
 * across runs.
 */
package app.reward;

import app.analytics.AnalyticsManager;

import android.os.Bundle;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.MRequestTimeBean;
import com.meltatec.sdk.config.OMGameConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeedTestRecorder {

    /**
     * Shared static bean read by recordDailySpeed, where a null bean or any zero timing suppresses
     * the event.
     */
    public static MRequestTimeBean requestTimes = new MRequestTimeBean();


    public static void recordDailySpeed() {
        long firstRecordRequestTime = OMGameConfig.getInstance().getRecordTimeRequest();
        long currentTime = System.currentTimeMillis();

        // The window is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. A stored value of 0 means
        // nothing has been logged yet, so the check is skipped.
        if (firstRecordRequestTime != 0L && (currentTime - firstRecordRequestTime) > 7 * 24 * 60 * 60 * 1000) {
            OMLog.d("最多纪录7天，超过不记录");
            return;
        }

        long lastRecordRequestTime = OMGameConfig.getInstance().getLastRecordRequestTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date lastTime = new Date(lastRecordRequestTime);
        Date currentSimDate = new Date(System.currentTimeMillis());

        // The days are compared as yyyy-MM-dd strings in the default time zone. A last time of 0
        // formats as a 1970 date, so the first run passes.
        if (TextUtils.equals(simpleDateFormat.format(lastTime), simpleDateFormat.format(currentSimDate))) {
            OMLog.d("今天已经纪录过了，不记录");
            return;
        }

        if (requestTimes == null || requestTimes.getEventOptionsTime() == 0
                || requestTimes.getClientIpTime() == 0 || requestTimes.getSystemConfigTime() == 0) {
            OMLog.d("数据不全，不记录");
            return;
        }

        long time = requestTimes.getAvgRequestTime();

        OMLog.d("添加网络监测埋点");

        Bundle params = new Bundle();
        params.putString("action", "speed_test");
        params.putString("status", String.valueOf(time));
        AnalyticsManager.getInstance().logEvent("sdk_login", params);

        // The first timestamp is written only once, which fixes the start of the seven-day window.
        // The last timestamp is updated on every logged event.
        if (firstRecordRequestTime == 0) {
            OMGameConfig.getInstance().setRecordTimeRequest(System.currentTimeMillis());
        }
        OMGameConfig.getInstance().setLastRecordRequestTime(System.currentTimeMillis());
    }
}
