/*
 * Receives the downloaded event-definition JSON that EventUpdateCallback requested. A non-empty
 * JSON object replaces AnalyticsManager.events in memory and is saved to preferences together with
 * the server timestamp. Anything else is logged and ignored, so the previous config stays in use.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import org.json.JSONObject;

public class EventJsonCallback implements OMHttpResponseCallback {
    public final AnalyticsManager analyticsManager;
    /**
     * The server updated_at handed over by EventUpdateCallback, which
     * is stored as om_event_last_time.
     */
    public final long updatedAt;

    public EventJsonCallback(AnalyticsManager analyticsManager, long updatedAt) {
        this.analyticsManager = analyticsManager;
        this.updatedAt = updatedAt;
    }

    @Override
    public void onSuccess(Object result) {
        String jsonContent = (String) result;
        OMLog.d("获取到Json");

        // 验证 JSON 合法性
        boolean isValid = false;
        try {
            JSONObject events = new JSONObject(jsonContent);
            // Only a non-empty object counts as valid, replaces the loaded config and gets saved.
            isValid = events.length() > 0;
            if (isValid) {
                analyticsManager.events = events;
            }
        } catch (Exception e) {
            OMLog.e("update event json fail:" + e.getMessage());
        }
        // The timestamp is saved only with a valid body, so after a bad or empty download
        // om_event_last_time keeps its older value and the next update check downloads again.
        if (isValid) {
            try {
                SharedPreferences prefs = analyticsManager.context.getSharedPreferences("MELTATEC_SDK_ANALYTICS_PREFERENCE", Context.MODE_PRIVATE);
                // Both keys are read at startup: InitTask reads om_event_json, and
                // EventUpdateCallback reads om_event_last_time.
                prefs.edit().putString("om_event_json", jsonContent).apply();
                prefs.edit().putLong("om_event_last_time", updatedAt).apply();
            } catch (Exception e) {
                OMLog.e("om analytics config json file has error:" + e.getMessage());
            }
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLog.d("下载埋点json失败");
    }
}
