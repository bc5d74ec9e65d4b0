/*
 * Completes an automatic token login in the auto-device login flow, logging the outcome and
 * passing the user bean, or the failure code and message, to the activity's static handlers under
 * the tag "auto", which sets it apart from the account and guest logins.
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;

/**
 * token 登录回调
 */
public class AutoDeviceTokenLoginCallback implements OMHttpResponseCallback {

    private final OMAutoDeviceLoginActivity activity;

    public AutoDeviceTokenLoginCallback(OMAutoDeviceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMUserBean user = (OMUserBean) data;
        OMLog.d("token自动登录成功");
        OMAutoDeviceLoginActivity.handleLoginSuccess(activity, "auto", user);
    }

    @Override
    public void onFail(int code, String msg) {
        OMLog.d("token自动登录失败");
        OMAutoDeviceLoginActivity.handleLoginFailure(activity, "auto", code, msg);
    }
}
