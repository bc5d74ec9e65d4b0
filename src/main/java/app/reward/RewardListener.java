/*
 * Forwards rewarded-ad events to the SDK callback manager, tagging each one with the request bean
 * given at construction. A failure is reported with an error result, and a success reports the
 * request as rewarded without forwarding the amount or type.
 */
package app.reward;

import com.meltatec.omgbase.admob.IAdmobRewardListener;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

public final class RewardListener implements IAdmobRewardListener {

    public final MRewardRequestBean requestBean;

    public RewardListener(MRewardRequestBean bean) {
        super();
        this.requestBean = bean;
    }

    @Override
    public void onRewardVideoFail() {
        OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean, MRewardResultBean.error());
    }

    @Override
    public void onRewardVideoSuccess(int rewardAmount, String rewardType) {
        OMSdkCallbackManager.getInstance().onRewardedVideoAdRewarded(requestBean);
    }
}
