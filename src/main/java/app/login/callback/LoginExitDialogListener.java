/*
 * Confirm handler for the exit dialog of the regular login activity; confirming calls
 * finishAllActivity on the SDK singleton.
 */
package app.login.callback;

import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.login.OMLoginActivity;

public class LoginExitDialogListener implements OMConfimDialog.ConfirmListener {
    public LoginExitDialogListener(OMLoginActivity activity) {
    }

    @Override
    public void onConfirm() {
        MeltatecGameSdk.getInstance().finishAllActivity();
    }
}
