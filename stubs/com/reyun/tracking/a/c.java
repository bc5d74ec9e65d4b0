// Stand-in for an internal of the Reyun TrackingIO SDK (not served by any registry): the battery receiver com.reyun.tracking.a.b registers.
package com.reyun.tracking.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class c extends BroadcastReceiver {
    public final b owner;

    public c(b owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered only to read the sticky battery intent; b takes its sample from that and
        // unregisters right away.
    }
}
