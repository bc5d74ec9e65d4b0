/*
 * Handles the reply to an account-bind request from the phone login screen. On success it stores
 * the returned user globally, shows a confirmation toast and closes the activity with result code
 * 2006; on failure it shows a toast and restores the screen content.
 */
package app.login.callback;

import app.analytics.ErrorToaster;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;

public class BindAccountCallback implements OMHttpResponseCallback {
    public final OMPhoneLoginActivity activity;

    public BindAccountCallback(OMPhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        OMLoginUserBean loginUserBean = (OMLoginUserBean) result;
        //接口数据返回后及时更新用户信息
        OMGameConfig.getInstance().setUser(loginUserBean.getData());
        ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_account_set_tip1));

        // setResult comes before finish so that the caller receives 2006.
        activity.setResult(2006);
        activity.finish();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // Error code 20009 gets its own message, and every other code shares the generic
        // bind-failure text; the server's errorMsg is never shown here.
        if(errorCode == 20009){
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_bind_user_exist_fail));
        } else {
            ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_bind_fail));
        }
        OMPhoneLoginActivity.restoreContent(activity);
    }
}
