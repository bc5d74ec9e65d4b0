/*
 * Runs one anti-addiction check per timer tick. In the foreground it sends the previous reply's
 * server time as last_time, and the reply callback stores the new time and bean. Then, for a
 * logged-in user with anti-addiction on and a main activity present, the callback turns the reply
 * code into a verification prompt, a toast or an exit dialog. The dialogShown and tipShown flags
 * keep later ticks from stacking dialogs, and listeners reach them through the callback's task
 * field.
 */
package addiction;

import app.analytics.ErrorToaster;
import app.sdk.net.AddictionTimeCallback;
import app.sdk.net.SdkApiClient;

import android.app.Activity;

import com.lxj.xpopup.XPopup;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMDefaultHttpResponseCallback;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;

import java.util.HashMap;
import java.util.TimerTask;

public class AddictionCheckTask extends TimerTask {

    /**
     * Server time of the last successful reply. It is 0 before the first reply and after any tick
     * that runs in the background, so the next request then sends last_time "0".
     */
    public long serverTime = 0;
    public OMAddictionTimeBean addictionTime;

    /**
     * Set before the verification prompt opens and cleared by VerifiedUserConfirm or
     * CancelConfirm, so ticks add no second prompt in the meantime.
     */
    public boolean dialogShown = false;
    /**
     * Set when the exit dialog opens; ExitConfirm leaves it set, so later ticks of this task skip
     * that dialog while it stays set.
     */
    public boolean tipShown = false;

    public abstract static class ResponseCallback extends OMDefaultHttpResponseCallback {
        final AddictionCheckTask task;

        public ResponseCallback(AddictionCheckTask task) {
            this.task = task;
        }
    }

    @Override
    public void run() {
        OMLog.d("检查防沉迷");
        if (MeltatecGameSdk.getInstance().isForeground()) {
            SdkApiClient apiClient = SdkApiClient.getInstance();
            // Read before the request goes out: if the previous reply carried server time T, this
            // request sends last_time T, and onSuccess later overwrites serverTime with the new
            // value.
            long lastTime = serverTime;
            ResponseCallback callback = new ResponseCallback(this) {
                @Override
                public void onSuccess(Object result) {
                    OMAddictionTimeBean omAddictionTimeBean = (OMAddictionTimeBean) result;
                    addictionTime = omAddictionTimeBean;
                    serverTime = omAddictionTimeBean.getServerTime();
                    if (OMGameConfig.getInstance().isLogin() && OMGameConfig.getInstance().isAutiAddiction()) {
                        Activity activity = MeltatecGameSdk.getInstance().getMainActivity();
                        if (activity != null) {
                            if (addictionTime.getCode() == 40010) {
                                OMLog.d("需要打开实名认证");
                                Activity currentActivity = MeltatecGameSdk.getInstance().getCurrentActivity();
                                // Skips the prompt while the current activity's local class name
                                // starts with the package prefix that also holds the verification
                                // screen.
                                if (currentActivity != null
                                        && currentActivity.getLocalClassName().startsWith("com.meltatec.sdk.ui.person")) {
                                    OMLog.d("当前打开这个人中心，不提示。");
                                } else {
                                    // Prompts only when no prompt is open and the stored
                                    // authentication status is 0; VerifiedUserCallback sets 1 on
                                    // success, which stops these prompts.
                                    if (!task.dialogShown && OMGameConfig.getInstance().getUser().getAuthentication_status() == 0) {
                                        task.dialogShown = true;

                                        OMConfimDialog dialog = new OMConfimDialog(activity, activity.getString(R.string.m_confirm_title),
                                                activity.getString(R.string.m_verified_tip7), activity.getString(R.string.m_verified_tip9), activity.getString(R.string.m_verified_tip17), new VerifiedUserConfirm(this, activity), new CancelConfirm(this), true);
                                        // Touching outside and pressing back are both disabled, so
                                        // the popup ends only through its confirm or cancel
                                        // listener, and each of those clears dialogShown.
                                        new XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false).hasStatusBar(false).hasNavigationBar(false).asCustom(dialog).show();

                                    }
                                }
                            } else if (addictionTime.getCode() == 1) {
                                OMLog.d("可正常游戏");
                            } else if (addictionTime.getCode() == 40013) {
                                OMLog.d("未实名认证玩家剩余10分钟");
                                ErrorToaster.postToMainThread(activity.getString(R.string.m_verified_tip20));
                            } else if (addictionTime.getCode() == 40014) {
                                OMLog.d("实名认证玩家剩余10分钟");
                                ErrorToaster.postToMainThread(activity.getString(R.string.m_verified_tip21));
                            } else if (addictionTime.getCode() == 40011 ||
                                    addictionTime.getCode() == 40006 ||
                                    addictionTime.getCode() == 40007 ||
                                    addictionTime.getCode() == 40008) {
                                // Any of these four codes opens the exit dialog, whose confirm
                                // closes every activity.
                                OMLog.d("根据防沉迷系统检测，您今日将无法登录游戏。请合理安排游戏时间，劳逸结合。");
                                if (!task.tipShown) {
                                    task.tipShown = true;
                                    ErrorToaster.showConfirmDialogWithFlag(activity,
                                            activity.getString(R.string.m_verified_tip15), activity.getString(R.string.m_verified_tip18), activity.getString(R.string.m_verified_tip13), new ExitConfirm(this), true);
                                }
                            }
                        }
                    }
                }
            };
            HashMap<String, String> map = new HashMap<>();
            map.put("last_time", String.valueOf(lastTime));
            apiClient.request("/sdk/age_auti_addiction/user", apiClient.commonParams.signParams(map),
                    apiClient.commonParams.getHeaders(), new AddictionTimeCallback(apiClient, callback));
        } else {
            serverTime = 0;
        }
    }
}
