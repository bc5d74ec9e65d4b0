// Stand-in for an internal of the Reyun TrackingIO SDK (not served by any registry): the battery samples that com.reyun.tracking.a.b keeps.
package com.reyun.tracking.a;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 {
    private static float batteryLevel;
    private static JSONArray samples = new JSONArray();
    private static long flushTime;
    /** The sample arrays handed on by j(), in order. */
    public static final List<JSONArray> flushed = Collections.synchronizedList(new ArrayList<JSONArray>());

    /** The latest battery level, 0 before the first sample. */
    public static float m() {
        return batteryLevel;
    }

    public static void a(float level) {
        batteryLevel = level;
    }

    /** The samples collected since the last flush. */
    public static JSONArray n() {
        return samples;
    }

    public static void a(JSONArray array) {
        samples = array;
    }

    /** When the samples were last flushed (ms). */
    public static long o() {
        return flushTime;
    }

    public static void b(long time) {
        flushTime = time;
    }

    /** Hands on the collected samples. */
    public static void j() {
        flushed.add(samples);
    }
}
