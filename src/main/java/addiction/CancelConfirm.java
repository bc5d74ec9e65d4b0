/*
 * Cancel handler for the verification prompt: it clears the task's dialogShown flag, then closes
 * all activities through the SDK singleton.
 */
package addiction;

import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;

public class CancelConfirm implements OMConfimDialog.CancelListener {
    public final AddictionCheckTask.ResponseCallback owner;

    public CancelConfirm(AddictionCheckTask.ResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCancle() {
        owner.task.dialogShown = false;
        MeltatecGameSdk.getInstance().finishAllActivity();
    }
}
