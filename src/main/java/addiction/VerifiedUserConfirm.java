/*
 * Confirm handler for the verification prompt: it opens the verification screen with canBack
 * false, then clears the task's dialogShown so a later check can prompt again if the user is still
 * unverified.
 */
package addiction;

import android.app.Activity;
import android.content.Intent;

import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;

public class VerifiedUserConfirm implements OMConfimDialog.ConfirmListener {
    public final AddictionCheckTask.ResponseCallback owner;
    public final Activity activity;

    public VerifiedUserConfirm(AddictionCheckTask.ResponseCallback owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent mIntent = new Intent(activity, OMVerifiedUserActivity.class);
        mIntent.putExtra("canBack", false);
        activity.startActivity(mIntent);
        owner.task.dialogShown = false;
    }
}
