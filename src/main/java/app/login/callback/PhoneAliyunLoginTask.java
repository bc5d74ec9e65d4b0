/*
 * Runnable that starts a phone login through the activity's aliyunService when that service exists
 * and reports its SDK as available; otherwise it falls back to the normal content view.
 */
package app.login.callback;

import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;

public class PhoneAliyunLoginTask implements Runnable {
    public final OMPhoneLoginActivity activity;

    public PhoneAliyunLoginTask(OMPhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If either layout is null, nothing happens, not even showContent.
        if(activity.contentLayout==null || activity.progressBarLayout==null) return;

        IAliyunService aliyunService = activity.aliyunService;
        if(aliyunService != null && aliyunService.isSdkAvailable()){
            // The activity itself is passed as the listener for the login result, which is tagged
            // "ali_phone".
            activity.aliyunService.login(activity, OMGameConfig.getInstance().getJudgeUrl(), "ali_phone", activity);
        } else {
            activity.showContent();
        }
    }
}
