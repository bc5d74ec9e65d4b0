/*
 * Handles the reply to a phone login request. A success updates the global user from the response
 * and closes the activity with result code 2008; a failure shows a toast and restores the screen
 * content.
 */
package app.login.callback;

import app.analytics.ErrorToaster;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;

public class PhoneLoginCallback implements OMHttpResponseCallback {
    public final OMPhoneLoginActivity activity;

    public PhoneLoginCallback(OMPhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        OMLoginUserBean loginUserBean = (OMLoginUserBean) result;
        //接口数据返回后及时更新用户信息
        OMGameConfig.getInstance().setUser(loginUserBean.getData());

        activity.setResult(2008);
        activity.finish();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // Code 20025 shows a localized tip, and any other code shows the server's errorMsg
        // directly.
        if(errorCode == 20025){
            ErrorToaster.postToMainThread(activity.getString(R.string.m_phone_login_phone_tip1));
        } else {
            ErrorToaster.postToMainThread(errorMsg);
        }
        OMPhoneLoginActivity.restoreContent(activity);
    }
}
