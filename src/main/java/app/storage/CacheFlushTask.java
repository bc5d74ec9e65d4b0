/*
 * Counts the events held in the event cache file and, when there is at least one, starts the retry
 * scheduler if it is not already running. A null context, an empty file or content that fails to
 * parse leaves the count at zero, so nothing is started.
 */
package app.storage;

import android.text.TextUtils;

import org.json.JSONArray;

public class CacheFlushTask implements Runnable {
    public final EventCache cache;

    public CacheFlushTask(EventCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        int cacheCount = 0;
        if (cache.context != null) {
            try {
                String eventCacheStr = cache.readCache();
                if (!TextUtils.isEmpty(eventCacheStr)) {
                    JSONArray cacheArray = new JSONArray(eventCacheStr);
                    if (cacheArray.length() != 0) {
                        cacheCount = cacheArray.length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cacheCount > 0) {
            // 存在事件失败反馈
            if (!RetryScheduler.getInstance(cache.context).running) {
                RetryScheduler.getInstance(cache.context).start();
            }
        }
    }
}
