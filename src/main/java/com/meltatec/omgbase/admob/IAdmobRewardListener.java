/*
 * Callback for a reward-video result: success with an amount and type, or failure.
 */
package com.meltatec.omgbase.admob;

public interface IAdmobRewardListener {

    void onRewardVideoSuccess(int rewardAmount, String rewardType);

    void onRewardVideoFail();

}
