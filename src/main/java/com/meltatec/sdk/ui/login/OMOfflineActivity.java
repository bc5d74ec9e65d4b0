/*
 * Screen shown when the session has gone offline: it takes the "message" extra from its intent,
 * passes it to an OfflineTipDialog and blocks the back key. When the dialog reports its tip action
 * through onTip, the SDK is asked to finish all of its activities.
 */
package com.meltatec.sdk.ui.login;

import app.ui.base.BaseSdkActivity;
import dialog.tip.OfflineTipDialog;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.open.MeltatecGameSdk;

public class OMOfflineActivity extends BaseSdkActivity implements OfflineTipDialog.OnTipListener{
    public String offlineMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is null if it is missing, and that value is passed on to the dialog unchanged.
        offlineMessage = getIntent().getStringExtra("message");
        setContentView(R.layout.m_activity_logout);
        DialogFragment offlineTipDialog = new OfflineTipDialog();
        Bundle arguments = new Bundle();
        arguments.putString("message", offlineMessage);
        offlineTipDialog.setArguments(arguments);
        // The dialog is shown under the fragment tag "OMOfflineTipDialog".
        offlineTipDialog.show(getSupportFragmentManager(), "OMOfflineTipDialog");
    }

    @Override
    public void onTip() {
        MeltatecGameSdk.getInstance().finishAllActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the only way out is the dialog's tip action, which ends every
        // SDK activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.d("点击返回按键不处理");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
