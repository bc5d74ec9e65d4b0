/*
 * Confirm handler for the anti-addiction exit dialog: confirming closes every activity through the
 * SDK singleton.
 */
package addiction;

import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;

public class ExitConfirm implements OMConfimDialog.ConfirmListener {
    public ExitConfirm(AddictionCheckTask.ResponseCallback owner) {
    }

    @Override
    public void onConfirm() {
        MeltatecGameSdk.getInstance().finishAllActivity();
    }
}
