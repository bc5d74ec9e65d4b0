/*
 * Completes a guest login in the auto-device login flow, logging the outcome and forwarding it to
 * the activity's static handlers under the tag "yk". Unlike the account login, the success payload
 * is already the user bean and is passed on without unwrapping.
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;

/**
 * 游客登录回调
 */
public class AutoDeviceGuestLoginCallback implements OMHttpResponseCallback {

    private final OMAutoDeviceLoginActivity activity;

    public AutoDeviceGuestLoginCallback(OMAutoDeviceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMUserBean user = (OMUserBean) data;
        OMLog.d("游客登录完成");
        OMAutoDeviceLoginActivity.handleLoginSuccess(activity, "yk", user);
    }

    @Override
    public void onFail(int code, String msg) {
        OMLog.d("游客登录失败");
        OMAutoDeviceLoginActivity.handleLoginFailure(activity, "yk", code, msg);
    }
}
