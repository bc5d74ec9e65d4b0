/*
 * Declares an ad service: context setup, per-activity setup with a string list, a test screen, and
 * reward-video availability and display.
 */
package com.meltatec.omgbase.admob;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface IAdmobService {

    void init(Context context,boolean debug);

    void initActivity(Activity activity, List<String> list);

    void openAdTest(Activity activity);

    boolean isRewardVideoAvailable();

    /**
     * The result is reported through the listener, not as a return value.
     */
    void showRewardVideo(IAdmobRewardListener listener);
}
