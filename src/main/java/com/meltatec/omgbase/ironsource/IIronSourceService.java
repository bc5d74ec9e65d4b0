/*
 * Contract for a rewarded-video service: setup through init and initIronSource, activity lifecycle
 * forwarded through onPause and onResume, and showing with the outcome sent to a reward listener.
 */
package com.meltatec.omgbase.ironsource;

import android.app.Activity;
import android.content.Context;

public interface IIronSourceService {

    void init(Context context, boolean isServerTestFb);

    void onPause(Activity activity);

    void initIronSource(Activity activity, String appKey);

    boolean isRewardedVideoAvailable();

    void showIronSource(IIronSourceRewardLisenter iIronSourceRewardLisenter);

    void onResume(Activity activity);

    boolean isInit();

}
