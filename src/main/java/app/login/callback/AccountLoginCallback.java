/*
 * Routes the result of an account login request back to the login activity: a success goes to
 * onLoginSuccess with the response's user data, and a failure goes to dispatchLoginFail, both
 * tagged "account".
 */
package app.login.callback;

import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMLoginActivity;

public class AccountLoginCallback implements OMHttpResponseCallback {
    public final OMLoginActivity activity;

    public AccountLoginCallback(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be an OMLoginUserBean, or this cast throws ClassCastException; the user
        // is then unwrapped with getData.
        OMLoginUserBean loginUserBean = (OMLoginUserBean) result;
        OMLoginActivity.onLoginSuccess(activity, "account", loginUserBean.getData());
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLoginActivity.dispatchLoginFail(activity, "account", errorCode, errorMsg);
    }
}
