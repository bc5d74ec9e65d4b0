/*
 * Cancel handler for a confirm dialog in the auto-device login flow; cancelling hands the stored
 * activity to its static real-name check step.
 */
package app.login.callback;

import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;

public class AutoDeviceCancelDialogListener implements OMConfimDialog.CancelListener {
    private final OMAutoDeviceLoginActivity activity;

    public AutoDeviceCancelDialogListener(OMAutoDeviceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancle() {
        OMAutoDeviceLoginActivity.toCheckRealName(activity);
    }
}
