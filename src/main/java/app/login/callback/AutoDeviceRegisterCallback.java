/*
 * Handles a registration response in the auto-device login flow. Success unwraps the user and goes
 * through the same "account" success path as a password login. Failure posts a toast and returns
 * the activity to its register view.
 */
package app.login.callback;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;
import app.analytics.ErrorToaster;

/**
 * 注册回调
 */
public class AutoDeviceRegisterCallback implements OMHttpResponseCallback {

    private final OMAutoDeviceLoginActivity activity;

    public AutoDeviceRegisterCallback(OMAutoDeviceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMLoginUserBean user = (OMLoginUserBean) data;
        OMAutoDeviceLoginActivity.handleLoginSuccess(activity, "account", user.getData());
    }

    @Override
    public void onFail(int code, String msg) {
        // 20003 uses a fixed string, 10012 shows the server's own message, and any other code gets
        // a generic one.
        if (code == 20003) {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_register_tip3));
        } else if (code == 10012) {
            ErrorToaster.postToMainThread(msg);
        } else {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_register_tip2));
        }
        OMAutoDeviceLoginActivity.toRegisterView(activity);
    }
}
