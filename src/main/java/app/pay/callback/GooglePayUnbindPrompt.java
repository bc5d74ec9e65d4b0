/*
 * Last step after a verified Google payment, posted to the main thread by GooglePayVerifyCallback.
 * When isYk() is true the user is asked to bind the account: confirming opens
 * OMAccountBindActivity for a result, cancelling finishes through completePay. Any other user goes
 * straight to completePay.
 */
package app.pay.callback;

import android.content.Intent;

import com.meltatec.sdk.R;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.pay.OMGooglePlayPayActivity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;

import app.analytics.ErrorToaster;

/**
 * 游客账号未绑定提示任务
 */
public class GooglePayUnbindPrompt implements Runnable {
    public final OMGooglePlayPayActivity activity;

    public GooglePayUnbindPrompt(OMGooglePlayPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (OMGameConfig.getInstance().getUser().isYk()) {// 游客账号支付，建议绑定
            ErrorToaster.showConfirmDialogWithCallback(activity, activity.getString(R.string.m_confirm_title),
                    activity.getString(R.string.m_pay_unbind_tip), activity.getString(R.string.m_pay_unbind_tip_ok),
                    activity.getString(R.string.m_pay_unbind_tip_cancel),
                    new OMConfimDialog.ConfirmListener() { // 进入绑定账号页面
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(activity, OMAccountBindActivity.class);
                            // Unlike cancel, confirm does not call completePay here; request code
                            // 1000 is what the activity receives when the bind screen returns.
                            activity.startActivityForResult(intent, 1000);
                        }
                    },
                    new OMConfimDialog.CancelListener() {
                        @Override
                        public void onCancle() {
                            OMGooglePlayPayActivity.completePay(activity);
                        }
                    });
        } else {
            OMGooglePlayPayActivity.completePay(activity);
        }
    }
}
