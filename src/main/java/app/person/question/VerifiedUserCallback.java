/*
 * Handles the reply to a real-name verification request sent from the verification screen. It
 * stores the user's authentication status through setUser and shows the form again when
 * verification does not succeed.
 */
package app.person.question;

import android.view.View;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;

public class VerifiedUserCallback implements OMHttpResponseCallback {
    public final OMVerifiedUserActivity activity;

    public VerifiedUserCallback(OMVerifiedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int code, String message) {
        OMLog.d("实名认证失败");
        // A code of 400 replaces the server message with the local network-error text before the
        // warning is shown.
        if (code == 400) {
            message = activity.getString(R.string.m_net_error);
        }
        OMVerifiedUserActivity.showWarning(activity, message);
        OMGameConfig.getInstance().getUser().setAuthentication_status(0);
        // Stored, so the status stays after a restart.
        OMGameConfig.getInstance().setUser(OMGameConfig.getInstance().getUser());
        // Both failure paths show the form again and hide the progress layout, so the user can
        // retry.
        activity.contentLayout.setVisibility(View.VISIBLE);
        activity.progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object result) {
        OMVerifiedBean omVerifiedBean = (OMVerifiedBean) result;
        // Only code 1 counts as success. Status 1 stops AddictionCheckTask's verification prompt,
        // and a true age status makes startAddictionTimer return early on later calls.
        if (omVerifiedBean.getCode() == 1) {
            OMLog.d("实名认证成功");
            OMGameConfig.getInstance().getUser().setAuthentication_status(1);
            OMGameConfig.getInstance().getUser().setAge_status(omVerifiedBean.getData().isAgeStatus());
            OMGameConfig.getInstance().setUser(OMGameConfig.getInstance().getUser());
            activity.finish();
        } else {
            OMVerifiedUserActivity.showTip(activity, activity.getString(R.string.m_verified_tip6));
            OMLog.d("实名认证失败");
            OMGameConfig.getInstance().getUser().setAuthentication_status(0);
            OMGameConfig.getInstance().setUser(OMGameConfig.getInstance().getUser());
            // Clears both input fields after a rejected attempt so the user types them again.
            activity.nameEditText.setText("");
            activity.cardNumberEditText.setText("");
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.progressBarLayout.setVisibility(View.GONE);
        }
    }
}
