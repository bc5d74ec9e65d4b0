/*
 * Process-wide holder of the journal flush timer and its running flag. FlushTask calls stop on it
 * once nothing is left to send, which leaves it ready for a fresh timer.
 */
package app.storage;

import android.content.Context;

import java.util.Timer;

/**
 * Owns the timer that flushes the log journal (LogCache.scheduleFlush starts it with a FlushTask);
 * stopped once the journal is empty.
 */
public class FlushScheduler {
    public static FlushScheduler instance;

    public Context context;
    public boolean running = false;
    public Timer timer;

    public FlushScheduler(Context context) {
        this.context = context;
    }

    public static FlushScheduler getInstance(Context context) {
        // Double-checked creation: the first caller's Context is the one kept, and contexts passed
        // later are ignored.
        if (instance == null) {
            synchronized (FlushScheduler.class) {
                if (instance == null) {
                    instance = new FlushScheduler(context);
                }
            }
        }
        return instance;
    }

    /**
     * A cancelled Timer takes no new tasks, so it is dropped and scheduleFlush makes a new one.
     */
    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }
}
