/*
 * Completes a third-party login for its activity. On success it clears the in-progress flag,
 * stores the user, records speed data, schedules the anti-addiction work, reports the result,
 * clears the first-launch flag, notifies the client, starts the addiction timer and closes all SDK
 * activities. Failure goes to the activity's static failLogin.
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.login.OMTouTiaoLoginActivity;
import addiction.AddictionScheduler;
import app.analytics.ErrorToaster;
import app.reward.SpeedTestRecorder;

/**
 * 头条登录回调。
 */
public class TouTiaoLoginCallback implements OMHttpResponseCallback {

    private final OMTouTiaoLoginActivity activity;

    public TouTiaoLoginCallback(OMTouTiaoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMUserBean user = (OMUserBean) data;
        // Cleared first, before any of the later calls can throw.
        activity.loginInProgress = false;
        OMLog.d("用户登录成功id:" + user.getUser_id());
        OMGameConfig.getInstance().setUser(user);
        SpeedTestRecorder.recordDailySpeed();
        AddictionScheduler.getInstance().scheduleWork(activity.getApplicationContext());
        ErrorToaster.reportLoginWithRegister("tou_tiao", "success", user.isRegister());
        OMGameConfig.getInstance().setFirstLaunch(false);
        // 回调给客户端
        OMSdkCallbackManager.getInstance().loginToutiaoSuccess(ErrorToaster.toOMUser(user));
        // 计时器
        AddictionScheduler.getInstance().startAddictionTimer();
        // Runs last, after the client callback and the timer start.
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }

    @Override
    public void onFail(int code, String msg) {
        // 头条登录失败
        OMTouTiaoLoginActivity.failLogin(activity, "tou_tiao", code, msg);
    }
}
