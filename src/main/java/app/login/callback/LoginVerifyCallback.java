/*
 * Handles the identity-verification response in the regular login activity. A response code of 1
 * marks the stored user as authenticated, copies the age status from the response, writes the user
 * back to the shared config, shows a success toast and hands over to the activity's minor-status
 * check. Other codes and failed requests show a message and the verify view again.
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMLoginActivity;

/**
 * 实名认证回调
 */
public class LoginVerifyCallback implements OMHttpResponseCallback {

    private final OMLoginActivity activity;

    public LoginVerifyCallback(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMVerifiedBean verify = (OMVerifiedBean) data;
        if (verify.getCode() == 1) {
            OMLog.d("实名认证成功");
            // Updates the stored user, so a user must already be stored.
            OMGameConfig.getInstance().getUser().setAuthentication_status(1);
            // getData() is dereferenced without a check, so a code-1 response must include data.
            OMGameConfig.getInstance().getUser().setAge_status(verify.getData().isAgeStatus());
            OMGameConfig.getInstance().setUser(OMGameConfig.getInstance().getUser());
            OMLoginActivity.showToast(activity, activity.getString(R.string.m_verified_tip5));
            activity.checkMinorStatus();
        } else {
            OMLoginActivity.showTip(activity, activity.getString(R.string.m_verified_tip6));
            OMLog.d("实名认证失败");
            activity.showVerifyView();
        }
    }

    @Override
    public void onFail(int code, String msg) {
        OMLog.d("实名认证失败");
        OMLoginActivity.showMessage(activity, msg);
        activity.showVerifyView();
    }
}
