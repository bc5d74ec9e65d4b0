/*
 * Provides one shared set of executors: a single-thread pool for disk work, a three-thread pool
 * for network work, and a main-thread executor that posts to a Handler on the main Looper.
 */
package com.meltatec.omgbase.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class OMAppExecutors {

    public static OMAppExecutors INSTANCE;
    public static Object lock = new Object();

    public Executor diskIO;

    public Executor networkIO;

    public MainThreadExecutor mainThread;

    public OMAppExecutors() {
        // A single thread means disk tasks run one at a time, in the order they were submitted.
        diskIO = Executors.newSingleThreadExecutor();
        networkIO = Executors.newFixedThreadPool(3);
        mainThread = new MainThreadExecutor();
    }

    public static OMAppExecutors getInstance() {
        // Holding the shared lock keeps concurrent first calls from building two sets of thread
        // pools.
        synchronized (lock) {
            if (INSTANCE == null) {
                INSTANCE = new OMAppExecutors();
            }
            return INSTANCE;
        }
    }

    public Executor diskIO() {
        return diskIO;
    }

    public MainThreadExecutor mainThread() {
        return mainThread;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public class MainThreadExecutor implements Executor {
        public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }

        public void execute(Runnable task, long delayMillis) {
            // Schedules the task on the main thread delayMillis milliseconds after it is posted.
            mainThreadHandler.postDelayed(task, delayMillis);
        }
    }
}
