/*
 * Deletes the first log entry whose sign equals the given entry's non-empty sign, rewrites the log
 * file, and stops the flush scheduler once no entries remain. The whole read-modify-write holds
 * LogCache's write lock, so it cannot interleave with a recordLog write. The read lock that
 * readLog takes is acquired by the same thread, which the reentrant lock allows.
 */
package app.storage;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveLogTask implements Runnable {
    public final LogCache logCache;
    public final JSONObject entry;

    public RemoveLogTask(LogCache logCache, JSONObject entry) {
        this.logCache = logCache;
        this.entry = entry;
    }

    @Override
    public void run() {
        try {
            logCache.lock.writeLock().lock();
            String cacheLog = logCache.readLog();
            if (!TextUtils.isEmpty(cacheLog)) {
                JSONArray contentArray = new JSONArray(cacheLog);
                String sign = entry.optString("sign");
                for (int i = 0; i < contentArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) contentArray.get(i);
                    String entrySign = jsonObject.optString("sign");
                    // The break removes at most one entry. An empty sign removes nothing, but the
                    // file is still rewritten.
                    if (!TextUtils.isEmpty(sign) && sign.equals(entrySign)) {
                        contentArray.remove(i);
                        break;
                    }
                }
                // The empty array is still written, leaving [] in the file.
                if (contentArray.length() == 0) {
                    FlushScheduler.getInstance(logCache.context).stop();
                }
                File file = LogCache.getLogFile(logCache, "/novacachelog.dat");
                LogCache.writeFile(logCache, contentArray.toString(), file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                logCache.lock.writeLock().unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
