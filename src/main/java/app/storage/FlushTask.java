/*
 * On each timer tick, reads the whole journal from LogCache, parses it as a JSON array and sends
 * every object. A null, empty or "[]" journal stops the owning scheduler instead of sending.
 */
package app.storage;

import android.text.TextUtils;

import java.util.TimerTask;

import org.json.JSONArray;

import app.stats.report.EventReporter;

/**
 * Timer task that posts every journal entry through EventReporter.sendLog; a 200 answer removes
 * the entry (RemoveLogTask). Stops the scheduler when the journal is empty.
 */
public class FlushTask extends TimerTask {
    public final FlushScheduler owner;

    public FlushTask(FlushScheduler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Everything is caught because an exception escaping a TimerTask would end the Timer's
        // thread. A malformed journal or a non-object entry only ends this tick.
        try {
            String cacheLog = LogCache.getInstance(owner.context).readLog();
            if (TextUtils.isEmpty(cacheLog)) {
                owner.stop();
                return;
            }
            JSONArray contentArray = new JSONArray(cacheLog);
            if (contentArray.length() == 0) {
                owner.stop();
                return;
            }
            for (int i = 0; i < contentArray.length(); i++) {
                EventReporter.getInstance(owner.context).sendLog(contentArray.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
