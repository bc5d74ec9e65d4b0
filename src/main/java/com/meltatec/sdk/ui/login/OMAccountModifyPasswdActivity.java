/*
 * Password-change screen. Tapping any of the three password fields opens the base class input
 * dialog with that field's current text, and the checkbox switches all three between masked and
 * plain display. The modify button runs checks in a fixed order: all fields non-empty, then the
 * length rule, then matching new passwords. It then hides the form, shows a progress layout and
 * posts the signed old and new passwords to the update_password endpoint, with the result going to
 * a ModifyPasswdCallback wrapped in a LoginBeanCallback.
 */
package com.meltatec.sdk.ui.login;

import app.sdk.net.SdkApiClient;
import app.sdk.net.LoginBeanCallback;
import app.analytics.ErrorToaster;
import app.login.callback.ModifyPasswdCallback;
import app.ui.base.BaseSdkActivity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;
import com.meltatec.sdk.utils.KeybordUtils;
import com.meltatec.sdk.utils.RegexUtils;

import java.util.HashMap;

/**
 * 修改密码界面
 */
public class OMAccountModifyPasswdActivity extends BaseSdkActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public EditText oldPasswdEdit, newPasswdEdit, newPasswdAgainEdit;
    public Button modifyButton;
    public AppCompatCheckBox showPasswdCheckBox;
    /**
     * contentLayout and progressBarLayout take turns being visible. The form is hidden while the
     * request is pending, and nothing in this class switches it back.
     */
    public LinearLayout contentLayout;
    public LinearLayout backLayout;
    public LinearLayout progressBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_account_modify_passwd);
        oldPasswdEdit = findViewById(R.id.old_passwd_edittext);
        newPasswdEdit = findViewById(R.id.new_passwd_edittext);
        newPasswdAgainEdit = findViewById(R.id.new_passwd_edittext_again);

        // Field taps go to onClick, which opens an input dialog instead of typing straight into
        // the field.
        oldPasswdEdit.setOnClickListener(this);
        newPasswdEdit.setOnClickListener(this);
        newPasswdAgainEdit.setOnClickListener(this);

        modifyButton = findViewById(R.id.modify_button);
        showPasswdCheckBox = findViewById(R.id.show_passwd_checkbox);
        contentLayout = findViewById(R.id.content_layout);
        backLayout = findViewById(R.id.back_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);

        backLayout.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        showPasswdCheckBox.setOnCheckedChangeListener(this);

        // Starts with the form visible and the progress layout hidden.
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);

    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // This guard covers every click, including field taps and the back area, so a second tap
        // that comes too fast after the first does nothing.
        if (CheckDoubleClickUtil.isFastDoubleClick()) {
            OMLog.d("重复点击不处理");
            return;
        }
        if (view.getId() == R.id.modify_button) {
            // Returns without sending anything when the base class check reports no connection.
            if (!checkNetworkConnected()) {
                return;
            }
            // Values are trimmed, so typing "  abc1234 " is checked and sent as "abc1234".
            String oldPasswd = oldPasswdEdit.getText().toString().trim();
            String newPasswd = newPasswdEdit.getText().toString().trim();
            String newPasswdAgain = newPasswdAgainEdit.getText().toString().trim();
            // Checks stop at the first failure, and all three empty checks run before any length
            // check. With the old field filled and the new field empty, only the tip2 message
            // shows.
            if (TextUtils.isEmpty(oldPasswd)) {
                OMLog.d("密码不能为空");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_modify_tip1));
                return;
            }
            if (TextUtils.isEmpty(newPasswd)) {
                OMLog.d("密码不能为空");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_modify_tip2));
                return;
            }
            if (TextUtils.isEmpty(newPasswdAgain)) {
                OMLog.d("密码不能为空");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_modify_tip3));
                return;
            }
            // A length failure clears only that field and moves focus to it so the user can type
            // it again.
            if (!RegexUtils.checkPasswdLength(oldPasswd)) {
                OMLog.d("密码不合法");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip4));
                oldPasswdEdit.setText("");
                oldPasswdEdit.requestFocus();
                return;
            }
            if (!RegexUtils.checkPasswdLength(newPasswd)) {
                OMLog.d("密码不合法");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip4));
                newPasswdEdit.setText("");
                newPasswdEdit.requestFocus();
                return;
            }
            if (!RegexUtils.checkPasswdLength(newPasswdAgain)) {
                OMLog.d("密码不合法");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip4));
                newPasswdAgainEdit.setText("");
                newPasswdAgainEdit.requestFocus();
                return;
            }
            // Compared after trimming, so "pass1234" and "pass1234 " count as the same.
            if (!newPasswd.equals(newPasswdAgain)) {
                OMLog.d("两次密码不一致");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_modify_tip4));
                return;
            }
            KeybordUtils.hideSoftInput(this);
            OMLog.d("修改密码");
            // Hides the form before the request is sent, so the user sees the progress layout
            // while it runs.
            contentLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);
            SdkApiClient client = SdkApiClient.getInstance();
            ModifyPasswdCallback callback = new ModifyPasswdCallback(OMAccountModifyPasswdActivity.this);
            // The server receives the old password under "password" and the new one under
            // "npassword". signParams adds the common signing to this map before the request is
            // sent.
            HashMap<String, String> map = new HashMap<>();
            map.put("password", oldPasswd);
            map.put("npassword", newPasswd);
            // LoginBeanCallback wraps the ModifyPasswdCallback, which holds this activity.
            client.request("/sdk/auth/user/update_password", client.commonParams.signParams(map),
                    client.commonParams.getHeaders(), new LoginBeanCallback(client, callback));
        } else if (view.getId() == R.id.back_layout) {
            // The back area behaves like the system back action.
            onBackPressed();
        } else if (view.getId() == R.id.old_passwd_edittext) {
            String content = oldPasswdEdit.getText().toString();
            // Passes this field's view id, the password input type, a hint and the current text,
            // so the dialog opens prefilled.
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, this.getString(R.string.m_account_modify_old_passwd_hint), content);
        } else if (view.getId() == R.id.new_passwd_edittext) {
            String content = newPasswdEdit.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, this.getString(R.string.m_account_modify_new_passwd_hint), content);
        } else if (view.getId() == R.id.new_passwd_edittext_again) {
            String content = newPasswdAgainEdit.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, this.getString(R.string.m_account_modify_new_passwd_again_hint), content);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // HideReturnsTransformationMethod shows the characters as typed, and
        // PasswordTransformationMethod masks them. All three fields always switch together.
        if (isChecked) {
            oldPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswdAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            oldPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswdAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
