/*
 * Handles the server reply to an account-bind request from the bind screen. On success it stores
 * the returned user data in the global game config, reports the converted user to the SDK callback
 * manager, posts a success toast and refreshes the bind status. On failure it posts a toast chosen
 * by error code and restores the bind list.
 */
package app.person.question;

import app.analytics.ErrorToaster;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;

public class BindAccountCallback implements OMHttpResponseCallback {

    public final OMAccountBindActivity activity;

    public BindAccountCallback(OMAccountBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // The cast assumes the success payload is a login user bean; any other type throws
        // ClassCastException here, before any state changes.
        OMLoginUserBean userBean = (OMLoginUserBean) object;
        OMGameConfig.getInstance().setUser(userBean.getData());
        OMSdkCallbackManager.getInstance().bindAccount(ErrorToaster.toOMUser(userBean.getData()));
        ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_bind_success));
        OMAccountBindActivity.refreshBindStatus(activity);
    }

    @Override
    public void onFail(int code, String msg) {
        // 20009: the account is already bound to another user
        ErrorToaster.postToMainThread(
            code == 20009 ? activity.getResources().getString(R.string.m_bind_user_exist_fail)
                : activity.getResources().getString(R.string.m_bind_fail));
        OMAccountBindActivity.restoreBindList(activity);
    }
}
