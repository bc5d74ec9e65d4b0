/*
 * Runnable that checks the stored user before finishing a payment through onPaySuccessCallback. A
 * user flagged by isYk first gets a dialog offering to open OMAccountBindActivity; any other user
 * goes straight to onPaySuccessCallback.
 */
package app.pay.callback;

import android.content.Intent;

import app.analytics.ErrorToaster;

import com.meltatec.sdk.R;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;

public class UnbindPayTask implements Runnable {
    public final OMChoseActivity activity;

    public UnbindPayTask(OMChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getUser is dereferenced without a null check, so a user must be stored before this runs.
        if(OMGameConfig.getInstance().getUser().isYk()){//游客账号
            ErrorToaster.showConfirmDialogWithCallback(activity, activity.getString(R.string.m_confirm_title), activity.getString(R.string.m_pay_unbind_tip),
                    activity.getString(R.string.m_pay_unbind_tip_ok),activity.getString(R.string.m_pay_unbind_tip_cancel), new OMConfimDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(activity, OMAccountBindActivity.class);
                            // Confirming does not call onPaySuccessCallback; it only starts the
                            // bind screen with request code 1000, while cancelling does call it.
                            activity.startActivityForResult(intent, 1000);
                        }
                    }, new OMConfimDialog.CancelListener() {
                        @Override
                        public void onCancle() {
                            OMChoseActivity.onPaySuccessCallback(activity);
                        }
                    });
        } else {
            OMChoseActivity.onPaySuccessCallback(activity);
        }
    }
}
