/*
 * Completes an account login for the auto-device login activity: success unwraps the user from the
 * response bean and failure passes code and message, both to the activity's static handlers.
 */
package app.login.callback;

import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;

/**
 * 账号密码登录回调
 */
public class AutoDeviceAccountLoginCallback implements OMHttpResponseCallback {

    private final OMAutoDeviceLoginActivity activity;

    public AutoDeviceAccountLoginCallback(OMAutoDeviceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // A payload of any other type throws ClassCastException here.
        OMLoginUserBean user = (OMLoginUserBean) data;
        OMAutoDeviceLoginActivity.handleLoginSuccess(activity, "account",
                user.getData());
    }

    @Override
    public void onFail(int code, String msg) {
        OMAutoDeviceLoginActivity.handleLoginFailure(activity, "account", code, msg);
    }
}
