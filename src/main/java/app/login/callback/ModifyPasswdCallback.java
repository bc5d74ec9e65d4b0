/*
 * Handles the password-change response for the modify-password activity. Success stores the
 * returned user in the shared game config, posts a confirmation toast and closes the activity.
 * Failure posts a toast chosen by code and swaps the progress layout back for the form.
 */
package app.login.callback;

import android.view.View;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import app.analytics.ErrorToaster;

/**
 * 修改密码回调
 */
public class ModifyPasswdCallback implements OMHttpResponseCallback {

    private final OMAccountModifyPasswdActivity activity;

    public ModifyPasswdCallback(OMAccountModifyPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMLoginUserBean user = (OMLoginUserBean) data;
        OMGameConfig.getInstance().setUser(user.getData());
        ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_modify_tip5));
        activity.finish();
    }

    @Override
    public void onFail(int code, String msg) {
        // Code 20006 has its own message; every other code shows the generic failure text.
        if (code == 20006) {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_modify_tip7));
        } else {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_modify_tip6));
        }
        // Restores the form only on failure, since success finishes the activity.
        activity.contentLayout.setVisibility(View.VISIBLE);
        activity.progressBarLayout.setVisibility(View.GONE);
    }
}
