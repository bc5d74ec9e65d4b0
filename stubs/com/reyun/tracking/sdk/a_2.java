// Stand-in for an internal of the Reyun TrackingIO SDK (not served by any registry): runs tasks later on a handler, as com.reyun.tracking.a.b needs.
package com.reyun.tracking.sdk;

import android.os.Handler;
import android.os.Looper;

public class a_2 {
    public final Handler handler;

    public a_2() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /** Runs the task once after delayMs. */
    public void a(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }
}
