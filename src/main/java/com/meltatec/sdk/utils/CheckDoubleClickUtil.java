/*
 * Debounces clicks with one static timestamp shared by every caller and view, measured with
 * uptimeMillis.
 */
package com.meltatec.sdk.utils;

import android.os.SystemClock;

public class CheckDoubleClickUtil {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime = 0;

    /**
     * 距上一次点击不足500ms时返回true（算作重复点击），否则记下本次时间并返回false
     */
    public static synchronized boolean isFastDoubleClick() {
        long curTime = SystemClock.uptimeMillis();
        // Rejected clicks keep the old time: clicks at 1000, 1300 and 1600 ms are accepted,
        // rejected and accepted.
        if (lastClickTime != 0 && curTime - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }
}
