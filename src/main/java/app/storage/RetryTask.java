/*
 * Timer task that retries the oldest cached event. It reads the event cache, takes entry 0,
 * refreshes curr_time and fills a blank imei or oaid. When the network is available, it logs a
 * retry step and hands the event to EventReporter.resend. An empty file or an empty array resets
 * the owning RetryScheduler instead. The parsed array and the chosen event are stored on that
 * scheduler.
 */
package app.storage;

import android.text.TextUtils;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.apk.signing.ApkSigningUtils;
import app.stats.report.EventReporter;

public class RetryTask extends TimerTask {
    public final RetryScheduler owner;

    public RetryTask(RetryScheduler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String eventCacheStr = EventCache.getInstance(owner.context).readCache();
            if (!TextUtils.isEmpty(eventCacheStr)) {
                owner.array = new JSONArray(eventCacheStr);
                if (owner.array.length() == 0) {
                    RetryScheduler.reset(owner);
                    return;
                }
                // Only entry 0 is retried on each tick, so later entries wait until it is gone
                // from the cache file.
                owner.event = (JSONObject) owner.array.get(0);
                // 更新创建时间
                if (owner.event.has("curr_time")) {
                    owner.event.put("curr_time", System.currentTimeMillis());
                }
                // The ids are filled only in this in-memory copy; this task never rewrites the
                // cache file.
                if (TextUtils.isEmpty(owner.event.optString("imei"))) {
                    owner.event.put("imei", ApkSigningUtils.getImei(owner.context));
                }
                if (TextUtils.isEmpty(owner.event.optString("oaid"))) {
                    owner.event.put("oaid", ApkSigningUtils.getOaid(owner.context));
                }
                String event_type = "";
                if (owner.event.has("event_type")) {
                    event_type = owner.event.optString("event_type");
                }
                if (ApkSigningUtils.isNetworkAvailable(owner.context)) {
                    // 本地缓存的重试
                    long curTime = System.currentTimeMillis();
                    String time = ApkSigningUtils.formatTime(curTime);
                    // The same sign goes to the log step and to resend, tying both to this
                    // attempt; a formatted time T and the type USER_PAY give T_USER_PAY.
                    String sign = time + "_" + event_type;
                    LogCache.getInstance(owner.context).logStep(curTime, sign, "{step_retry 网络重试请求}", false);

                    EventReporter.getInstance(owner.context).resend(EventReporter.eventUrl, sign, owner.event);
                }
            } else {
                RetryScheduler.reset(owner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
