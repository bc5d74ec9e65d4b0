/*
 * Forwards the outcome of a login request to the login activity, logging each outcome and tagging
 * both the success and the failure path with the channel string "ver_code".
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMLoginActivity;

public class VerCodeLoginCallback implements OMHttpResponseCallback {
    public final OMLoginActivity activity;

    public VerCodeLoginCallback(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // Like the guest and token flows, this uses the result as the OMUserBean itself.
        OMUserBean userBean = (OMUserBean) result;
        OMLog.d("邀请码登录完成");
        OMLoginActivity.onLoginSuccess(activity, "ver_code", userBean);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        OMLog.d("邀请码登录失败");
        OMLoginActivity.dispatchLoginFail(activity, "ver_code", errorCode, errorMsg);
    }
}
