/*
 * One shared scheduler for resending cached events. start creates the timer once, RetryTask runs
 * on it and keeps its state in array and event, and reset tears everything down so a later start
 * begins from scratch.
 */
package app.storage;

import android.content.Context;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs RetryTask every 10 seconds while cached events are waiting; RetryTask resets it once the
 * cache is empty.
 */
public class RetryScheduler {
    public static RetryScheduler instance;

    public Context context;
    public boolean running = false;
    public Timer timer;
    // The cache as read by the last RetryTask run and the event it resent.
    public JSONArray array;
    public JSONObject event;

    public RetryScheduler(Context context) {
        this.context = context;
    }

    public static RetryScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (RetryScheduler.class) {
                if (instance == null) {
                    instance = new RetryScheduler(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        // A second start while running does nothing, so at most one timer exists at a time.
        if (running || context == null) {
            return;
        }
        running = true;
        timer = new Timer();
        // 每10秒重试一次缓存的事件
        timer.schedule(new RetryTask(this), 0L, 10000L);
    }

    public static void reset(RetryScheduler scheduler) {
        // Locks the same monitor as the synchronized start, so a reset and a start never
        // interleave.
        synchronized (scheduler) {
            if (scheduler.timer != null) {
                scheduler.timer.cancel();
                scheduler.timer = null;
            }
            scheduler.running = false;
            // With both fields cleared, the next run reads the cache again.
            scheduler.array = null;
            scheduler.event = null;
        }
    }
}
