/*
 * Handles the find-password response in the auto-device login flow by posting a toast to the main
 * thread and then switching the activity's view, to the login list on success or back to the
 * forget-password view on failure.
 */
package app.login.callback;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;
import app.analytics.ErrorToaster;

/**
 * 找回密码回调
 */
public class AutoDeviceFindPasswdCallback implements OMHttpResponseCallback {

    private final OMAutoDeviceLoginActivity activity;

    public AutoDeviceFindPasswdCallback(OMAutoDeviceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMCommonBean common = (OMCommonBean) data;
        ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_find_passwd_tip2));
        OMAutoDeviceLoginActivity.toLoginListView(activity);
    }

    @Override
    public void onFail(int code, String msg) {
        // Code 20005 and code 1 each get their own text, and code 1 shows the same text as
        // success; every other code gets the generic message.
        if (code == 20005) {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_find_passwd_tip1));
        } else if (code == 1) {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_find_passwd_tip2));
        } else {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_find_passwd_tip));
        }
        OMAutoDeviceLoginActivity.toForgetPasswdView(activity);
    }
}
