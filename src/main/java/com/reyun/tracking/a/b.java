/*
 * Battery sampler run as a task. Each run registers for the battery-changed broadcast, turns the
 * reading into a charge fraction, stores it through a_2 and appends it to a_2's JSON array. It
 * then unregisters and passes itself to the reporter with a 180000 ms delay.
 */
package com.reyun.tracking.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONArray;

public final class b implements Runnable {

    public final Context a;
    public final com.reyun.tracking.sdk.a_2 b;
    public BroadcastReceiver c;

    public b(Context context, com.reyun.tracking.sdk.a_2 reporter) {
        this.a = context;
        this.b = reporter;
        this.c = new c(this);
    }


    @Override
    public void run() {
        Intent intent = null;
        try {
            // ACTION_BATTERY_CHANGED is sticky, so registering returns the latest battery intent
            // at once.
            intent = a.registerReceiver(c, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception ignore) {

        }

        // With no intent, the run ends without unregistering or passing itself back to the
        // reporter.
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 1);
        // Level 45 with scale 100 gives 0.45; the default scale of 1 avoids dividing by zero when
        // the extra is missing.
        float batteryLevel = level * 1.0f / scale;

        float preBatteryLevel = a_2.m();
        a_2.a(batteryLevel);
        // Both branches append the new sample, but only when a previous sample exists is the
        // 30-minute interval checked.
        if (preBatteryLevel == 0) {
            try {
                a_2.n().put(a_2.m());
            } catch (Exception ignore) {}
        } else {
            try {
                a_2.n().put(a_2.m());
            } catch (Exception ignore) {}
            // collected samples are flushed at most every 30 minutes
            if (System.currentTimeMillis() - a_2.o() >= 30 * 60 * 1000) {
                a_2.j();
                a_2.b(System.currentTimeMillis());
                // The array is reset only after the timestamp is updated, so the next window
                // starts empty.
                a_2.a(new JSONArray());
            }
        }
        a.unregisterReceiver(c);
        b.a(this, 3 * 60 * 1000);
    }
}
