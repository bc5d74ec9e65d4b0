/*
 * Handles the real-name submission response in the auto-device login flow. The name and card
 * number given to the constructor are stored in the shared game config only when the response code
 * is 1, after which the activity retries automatic login. Any other code, or a failed request,
 * shows a notice and brings back the verify view.
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;

/**
 * 实名认证回调
 */
public class AutoDeviceRealNameCallback implements OMHttpResponseCallback {

    private final OMAutoDeviceLoginActivity activity;
    /**
     * Submitted name and card, held until the response arrives because only a code-1 reply stores
     * them.
     */
    private final String realName;
    private final String realCard;

    public AutoDeviceRealNameCallback(OMAutoDeviceLoginActivity activity,
                          String realName, String realCard) {
        this.activity = activity;
        this.realName = realName;
        this.realCard = realCard;
    }

    @Override
    public void onSuccess(Object data) {
        OMVerifiedBean verify = (OMVerifiedBean) data;
        if (verify.getCode() == 1) {
            OMLog.d("实名认证成功");
            OMGameConfig.getInstance().setRealName(realName);
            OMGameConfig.getInstance().setRealCard(realCard);
            OMAutoDeviceLoginActivity.toAutoLogin(activity);
        } else {
            OMAutoDeviceLoginActivity.showNoticeToast(activity, activity.getString(R.string.m_verified_tip6));
            OMLog.d("实名认证失败");
            activity.showVerifyView();
        }
    }

    @Override
    public void onFail(int code, String msg) {
        OMLog.d("实名认证失败");
        OMAutoDeviceLoginActivity.showMessageToast(activity, msg);
        activity.showVerifyView();
    }
}
