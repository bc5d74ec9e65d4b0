package app.storage;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deletes every cached event whose saveTime equals the given event's saveTime, then writes the
 * result. It runs on EventCache.writeExecutor, so no save comes between the read and the write.
 */
public class RemoveEventTask implements Runnable {
    public final EventCache cache;
    public final JSONObject event;

    public RemoveEventTask(EventCache cache, JSONObject event) {
        this.cache = cache;
        this.event = event;
    }

    @Override
    public void run() {
        String eventCacheStr = cache.readCache();
        if (!TextUtils.isEmpty(eventCacheStr)) {
            try {
                JSONArray cacheArray;
                cacheArray = new JSONArray(eventCacheStr);
                // An event without saveTime throws here, and nothing is removed.
                long saveTime = event.getLong("saveTime");
                for (int i = 0; i < cacheArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) cacheArray.get(i);
                    if (saveTime == jsonObject.getLong("saveTime")) {
                        cacheArray.remove(i--);
                    }
                }
                String json = cacheArray.toString();
                // Without a context, the filtered array is not written.
                if (cache.context != null) {
                    new EventCacheWriter(cache, json).run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
