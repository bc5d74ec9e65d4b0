/*
 * Forwards the outcome of a guest login request to the login activity, logging each outcome and
 * tagging both success and failure with the channel string "yk".
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMLoginActivity;

public class GuestLoginCallback implements OMHttpResponseCallback {
    public final OMLoginActivity activity;

    public GuestLoginCallback(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // Unlike the account flow, the result here is the OMUserBean itself, with no getData
        // unwrapping.
        OMUserBean userBean = (OMUserBean) result;
        OMLog.d("游客登录完成");
        OMLoginActivity.onLoginSuccess(activity, "yk", userBean);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLog.d("游客登录失败");
        OMLoginActivity.dispatchLoginFail(activity, "yk", errorCode, errorMsg);
    }
}
