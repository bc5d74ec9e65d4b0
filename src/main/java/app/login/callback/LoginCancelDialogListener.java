/*
 * Cancel handler for a confirm dialog in the regular login activity; cancelling calls the
 * activity's static checkRealNameThenLogin step.
 */
package app.login.callback;

import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.login.OMLoginActivity;

public class LoginCancelDialogListener implements OMConfimDialog.CancelListener {
    private final OMLoginActivity activity;

    public LoginCancelDialogListener(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancle() {
        OMLoginActivity.checkRealNameThenLogin(activity);
    }
}
