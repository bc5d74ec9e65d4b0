/*
 * Forwards the outcome of an automatic token login to the login activity, logging each outcome and
 * tagging both paths with the channel string "auto".
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMLoginActivity;

public class TokenLoginCallback implements OMHttpResponseCallback {
    public final OMLoginActivity activity;

    public TokenLoginCallback(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast straight to OMUserBean, so any other type throws ClassCastException.
        OMUserBean userBean = (OMUserBean) result;
        OMLog.d("token自动登录成功");
        OMLoginActivity.onLoginSuccess(activity, "auto", userBean);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLog.d("token自动登录失败");
        OMLoginActivity.dispatchLoginFail(activity, "auto", errorCode, errorMsg);
    }
}
