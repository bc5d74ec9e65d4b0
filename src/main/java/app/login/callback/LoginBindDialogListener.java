/*
 * Confirm handler for the bind prompt in the regular login activity; it opens the account bind
 * screen just as the auto-device version does.
 */
package app.login.callback;

import android.content.Intent;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;

/**
 * 绑定提示
 */
public class LoginBindDialogListener implements OMConfimDialog.ConfirmListener {

    private final OMLoginActivity activity;

    public LoginBindDialogListener(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        OMLog.d("提示绑定信息，点击立即绑定，打开绑定页面");
        Intent intent = new Intent(activity, OMAccountBindActivity.class);
        // Request code 2000 tags the bind screen's result when it returns to this activity.
        activity.startActivityForResult(intent,
                2000);
    }
}
