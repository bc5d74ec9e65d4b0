/*
 * Buffers flattened log lines in one shared, bounded queue. Printers add lines through enqueue,
 * and a timer task drains them in batches through getLogInfo. Both methods lock the same instance,
 * so an add and a drain never interleave.
 */
package com.meltatec.omgbase.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MLogMessageQueue {

    public static Object lock = new Object();

    public Timer timer;

    public TimerTask timerTask;

    public BlockingQueue<String> logs;

    public static MLogMessageQueue INSTANCE;

    public static MLogMessageQueue getInstance() {
        synchronized (lock) {
            if (INSTANCE == null) {
                INSTANCE = new MLogMessageQueue();
            }
            return INSTANCE;
        }
    }

    public MLogMessageQueue() {
        logs = new LinkedBlockingQueue<>();
    }

    public synchronized void enqueue(String message) {
        // Drops the oldest line once more than 1000 are held, so the queue peaks at 1001 lines.
        if (logs.size() > 1000) {
            logs.poll();
        }
        try {
            logs.put(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized String getLogInfo() {
        List<String> toSendLogs = new ArrayList<>();
        // At most 50 lines leave per call, and the rest wait for the next tick.
        int loopCount = 50;
        for (int i = 0; i < loopCount; i++) {
            String str = logs.poll();
            if (str == null)
                break;
            toSendLogs.add(str);
        }
        if (toSendLogs.size() <= 0) {
            // Returns null, not an empty string, when nothing was queued.
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < toSendLogs.size(); i++) {
            sb.append(toSendLogs.get(i));
            sb.append("\n </br>");
        }
        return sb.toString();
    }

    public void startTimeTask(TimerTask timerTask) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first run comes after 3 s, then one every 10 s. A TimerTask can be scheduled only
        // once, so each call needs a fresh task, or schedule throws IllegalStateException.
        timer.schedule(timerTask, 3000, 10000);
    }

}
