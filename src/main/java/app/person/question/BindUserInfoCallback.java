/*
 * Handles the reply to a user-info request made from the bind screen. On success it stores the
 * returned user in the global game config before calling the activity's onUnbindSuccess. On
 * failure it passes the error code to onUnbindFail.
 */
package app.person.question;

import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;

public class BindUserInfoCallback implements OMHttpResponseCallback {

    public final OMAccountBindActivity activity;

    public BindUserInfoCallback(OMAccountBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        OMUserBean userInfoBean = (OMUserBean) object;
        OMGameConfig.getInstance().setUser(userInfoBean);
        OMAccountBindActivity.onUnbindSuccess(activity);
    }

    @Override
    public void onFail(int errorCode, String msg) {
        OMAccountBindActivity.onUnbindFail(activity, errorCode);
    }
}
