/*
 * Lazily created, process-wide holder for a main-looper Handler and an OAID support object.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.meltatec.omghio.oaid.HOaidSupport;

public class HioManager {
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static volatile HioManager instance;

    public static HioManager getInstance() {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // keep two threads from creating separate instances.
        if (instance == null) {
            synchronized (HioManager.class) {
                if (instance == null) {
                    instance = new HioManager();
                }
            }
        }
        return instance;
    }

    public HOaidSupport oaidSupport;
}
