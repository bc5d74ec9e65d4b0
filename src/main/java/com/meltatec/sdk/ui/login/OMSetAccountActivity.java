/*
 * Turns the current user into an email-and-password account. onCreate wires the back layout, the
 * submit button, both input fields and the show-password checkbox, then shows the form with the
 * password visible. Submitting passes a double-click guard and a network check, trims and
 * validates the inputs, then hides the keyboard, swaps to the progress layout and posts to the
 * bind endpoint with the current user's id. SetAccountCallback, built with this activity, handles
 * the response. Back finishes the screen, and tapping a field opens an input dialog.
 */
package com.meltatec.sdk.ui.login;

import app.analytics.ErrorToaster;
import app.sdk.net.SetAccountLoginBeanCallback;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.login.callback.SetAccountCallback;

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
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;
import com.meltatec.sdk.utils.KeybordUtils;
import com.meltatec.sdk.utils.RegexUtils;

import java.util.HashMap;

public class OMSetAccountActivity extends BaseSdkActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public EditText emailEditText, passwordEditText;
    public Button setAccountButton;
    public LinearLayout backLayout, contentLayout, progressBarLayout;
    public AppCompatCheckBox showPasswordCheckBox;

    @Override
    public void onClick(View view) {
        // The double-click guard covers every branch, but the network check below applies only to
        // the submit button, so back still works offline.
        if (CheckDoubleClickUtil.isFastDoubleClick()) {
            OMLog.d("重复点击不处理");
            return;
        }

        if (view.getId() == R.id.set_account_button) {
            if (!checkNetworkConnected()) {
                return;
            }

            String username = emailEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                OMLog.d("用户名不能为空");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip1));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                OMLog.d("密码不能为空");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip2));
                return;
            }

            // Empty checks come first. A bad email clears the field and refocuses it, while a
            // password failing checkPasswdLength clears only the password.
            if (!RegexUtils.checkEmail(username)) {
                OMLog.d("邮箱地址不合法");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip3));
                emailEditText.setText("");
                emailEditText.requestFocus();
                return;
            }
            if (!RegexUtils.checkPasswdLength(password)) {
                OMLog.d("密码不合法");
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip4));
                passwordEditText.setText("");
                return;
            }


            OMLog.d("验证通过开始设置账户请求");
            //设置账户
            KeybordUtils.hideSoftInput(this);
            // After this point nothing in this class makes the form visible again; that is left to
            // whatever handles the response.
            contentLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);
            // OMGameConfig must already hold a user, since its id is sent as bind_user_id.
            OMUserBean user = OMGameConfig.getInstance().getUser();
            SdkApiClient apiClient = SdkApiClient.getInstance();
            HashMap<String, String> params = new HashMap<>();
            params.put("email", username);
            params.put("password", password);
            params.put("login_type", "account");
            params.put("bind_user_id", user.getUser_id());
            // The request goes through apiClient.request with signed parameters, and
            // SetAccountLoginBeanCallback forwards the result to SetAccountCallback.
            apiClient.request("/sdk/auth/user/yk_bind_user", apiClient.commonParams.signParams(params),
                    apiClient.commonParams.getHeaders(), new SetAccountLoginBeanCallback(apiClient, new SetAccountCallback(this)));
        } else if (view.getId() == R.id.back_layout) {
            finish();
        } else if (view.getId() == R.id.email_edittext) {
            String username = emailEditText.getText().toString();
            showInputDialog(
                    this,
                    view.getId(),
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    getString(R.string.m_account_login_input_user_hint),
                    username
            );
        } else if (view.getId() == R.id.passwd_edittext) {
            String passwd = passwordEditText.getText().toString();
            showInputDialog(
                    this,
                    view.getId(),
                    InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    getString(R.string.m_account_login_input_passwd_hint),
                    passwd
            );
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_set_account);
        emailEditText = findViewById(R.id.email_edittext);
        passwordEditText = findViewById(R.id.passwd_edittext);
        setAccountButton = findViewById(R.id.set_account_button);
        showPasswordCheckBox = findViewById(R.id.show_passwd_checkbox);
        contentLayout = findViewById(R.id.content_layout);
        backLayout = findViewById(R.id.back_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);

        backLayout.setOnClickListener(this);
        setAccountButton.setOnClickListener(this);
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        emailEditText.setOnClickListener(this);

        passwordEditText.setOnClickListener(this);

        // The password starts visible, and onCheckedChanged switches between visible and masked on
        // each checkbox change.
        passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means shown as plain text, unchecked means masked.
        if (isChecked) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

}
