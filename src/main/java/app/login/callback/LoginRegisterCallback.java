/*
 * Turns the reply of an account register request into UI. On success the returned bean's data goes
 * to OMLoginActivity.onLoginSuccess. On failure a toast is posted and the register view is opened
 * again.
 */
package app.login.callback;

import app.analytics.ErrorToaster;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMLoginActivity;

public class LoginRegisterCallback implements OMHttpResponseCallback {
    public final OMLoginActivity activity;

    public LoginRegisterCallback(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast needs the whole OMLoginUserBean, which PhoneLoginBeanCallback and
        // SetAccountLoginBeanCallback deliver.
        OMLoginUserBean loginUserBean = (OMLoginUserBean) result;
        // Reports the login under the type "account" and passes on only the data part of the bean.
        OMLoginActivity.onLoginSuccess(activity, "account", loginUserBean.getData());
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // Only 10012 shows the server's own message. 20003 and every other code show fixed
        // resource strings.
        if(errorCode == 20003){
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_register_tip3));
        } else if(errorCode == 10012){
            ErrorToaster.postToMainThread(errorMsg);
        } else {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_register_tip2));
        }
        // Every failure, whatever the code, ends by opening the register view.
        OMLoginActivity.openRegisterView(activity);
    }
}
