/*
 * Handles the response to setting an account and password. Success stores the returned user, posts
 * a toast, sets result code 2004 and finishes. Failure posts a toast chosen by code and shows the
 * form again in place of the progress layout.
 */
package app.login.callback;

import android.view.View;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMSetAccountActivity;
import app.analytics.ErrorToaster;

/**
 * 设置账号密码回调
 */
public class SetAccountCallback implements OMHttpResponseCallback {

    private final OMSetAccountActivity activity;

    public SetAccountCallback(OMSetAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMLoginUserBean user = (OMLoginUserBean) data;
        OMGameConfig.getInstance().setUser(user.getData());
        ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_set_tip1));
        // The result must be set before finish() for the caller's onActivityResult to receive
        // 2004.
        activity.setResult(2004);
        activity.finish();
    }

    @Override
    public void onFail(int code, String msg) {
        // Only 20025 gets its own message.
        if (code == 20025) {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_set_tip3));
        } else {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_set_tip2));
        }
        activity.contentLayout.setVisibility(View.VISIBLE);
        activity.progressBarLayout.setVisibility(View.GONE);
    }
}
