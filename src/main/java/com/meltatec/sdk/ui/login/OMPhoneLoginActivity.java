/*
 * Runs a phone-number screen that either signs a user in or binds a phone to the current user,
 * chosen by the "isLogin" intent extra. onCreate shows the progress layout first. In login mode
 * with a one-click service available, it checks that service's environment and schedules
 * PhoneAliyunLoginTask; otherwise it shows the form at once. Button clicks validate the phone and
 * SMS code and send them to the server, and callback objects built with this activity handle the
 * outcome. The one-click service reports back through serviceLoginSuccess and serviceLoginFail:
 * success sends the token to the server, then stores the user, sets a result code and finishes,
 * while failure shows the form again.
 */
package com.meltatec.sdk.ui.login;

import app.analytics.ErrorToaster;
import app.sdk.net.CommonResultCallback;
import app.sdk.net.PhoneLoginBeanCallback;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.login.callback.BindAccountCallback;
import app.login.callback.PhoneAliyunLoginTask;
import app.login.callback.PhoneLoginCallback;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.lisenter.IOMLoginLisenter;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;
import com.meltatec.sdk.utils.CountDownTimerUtils;
import com.meltatec.sdk.utils.RegexUtils;

import java.util.HashMap;

public class OMPhoneLoginActivity extends BaseSdkActivity implements View.OnClickListener, IOMLoginLisenter {

    /**
     * The content and progress layouts are shown one at a time; showContent and showProgress
     * always flip both together.
     */
    public LinearLayout contentLayout;
    public LinearLayout progressBarLayout;
    public LinearLayout backLayout;
    public EditText phoneEditText;
    public EditText codeEditText;
    public Button loginButton;
    public TextView titleText;
    public TextView sendCodeText;
    /**
     * Looked up from OMProvider in onCreate and may be null, in which case the one-click path is
     * skipped and onDestroy has nothing to release.
     */
    public IAliyunService aliyunService;
    /**
     * Read from the "isLogin" intent extra in onCreate, defaulting to true; it picks the title,
     * the button text and which server call the button and serviceLoginSuccess make.
     */
    public boolean isLogin = true; //true/登录 false/绑定

    @Override
    public void onClick(View v) {

        // Both guards run before any branch, so even the back layout and the input fields ignore
        // taps while offline or on a quick repeat tap.
        if (!checkNetworkConnected()) {
            OMLog.d("net has error");
            return;
        }

        if (CheckDoubleClickUtil.isFastDoubleClick()) {
            OMLog.d("重复点击不处理");
            return;
        }

        if (v.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.send_phone_code_text) {
            OMLog.d("发送验证码");
            String phone = phoneEditText.getText().toString();
            // An empty number is rejected before the format check, and a number that fails
            // RegexUtils.isMobileSimple also clears the field.
            if (TextUtils.isEmpty(phone)) {
                ErrorToaster.postToMainThread(getString(R.string.m_phone_login_phone_send_code_tip1));
                return;
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ErrorToaster.postToMainThread(getString(R.string.m_phone_login_phone_send_code_tip2));
                phoneEditText.setText("");
                return;
            }
            SdkApiClient apiClient = SdkApiClient.getInstance();
            OMHttpResponseCallback<OMCommonBean> sendCodeCallback = new OMHttpResponseCallback<OMCommonBean>() {
                @Override
                public void onSuccess(OMCommonBean data) {

                    // The countdown starts only after the server accepts the request, on
                    // sendCodeText with a 60000 ms total and a 1000 ms step; a failed send leaves
                    // the text unchanged and only shows a toast.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(sendCodeText, 60000, 1000);
                    mCountDownTimerUtils.start();
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    ErrorToaster.postToMainThread(getString(R.string.m_phone_login_phone_send_code_tip));
                }
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            // Sent straight through httpManager with signed parameters and common headers, and
            // CommonResultCallback passes the outcome to sendCodeCallback.
            apiClient.httpManager.post("/sdk/user/send_sms_code", apiClient.commonParams.signParams(params),
                    apiClient.commonParams.getHeaders(), new CommonResultCallback(apiClient, sendCodeCallback));
        } else if (v.getId() == R.id.login_button) {
            OMLog.d("登录");
            String phone = phoneEditText.getText().toString();
            String code = codeEditText.getText().toString();
            // Repeats the phone checks from the send-code branch and adds a non-empty check on the
            // code; the code's format is not checked.
            if (TextUtils.isEmpty(phone)) {
                ErrorToaster.postToMainThread(getString(R.string.m_phone_login_phone_send_code_tip1));
                return;
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ErrorToaster.postToMainThread(getString(R.string.m_phone_login_phone_send_code_tip2));
                phoneEditText.setText("");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ErrorToaster.postToMainThread(getString(R.string.m_phone_login_phone_send_code_tip3));
                return;
            }

            if (isLogin) {
                // The form stays hidden until something later calls showContent, restoreContent or
                // finish.
                showProgress();

                // Phone and code travel as one JSON string in open_id, for example
                // {"phone":"<number>","code":"1234"}.
                JsonObject openObject = new JsonObject();
                openObject.addProperty("phone", phone);
                openObject.addProperty("code", code);

                // The real name and card stored in OMGameConfig are sent along as user_name and
                // identification_number.
                String userName = OMGameConfig.getInstance().getRealName();
                String userCard = OMGameConfig.getInstance().getRealCard();

                SdkApiClient apiClient = SdkApiClient.getInstance();
                HashMap<String, String> params = new HashMap<>();
                params.put("open_id", openObject.toString());
                params.put("login_type", "phone_code");
                params.put("identification_number", userCard);
                params.put("user_name", userName);
                apiClient.request("/sdk/user/third_auth_login", apiClient.commonParams.signParams(params),
                        apiClient.commonParams.getHeaders(), new PhoneLoginBeanCallback(apiClient, new PhoneLoginCallback(this)));
            } else {
                showProgress();
                JsonObject openObject = new JsonObject();
                openObject.addProperty("phone", phone);
                openObject.addProperty("code", code);
                // Bind mode needs OMGameConfig to already hold a user, because that user's id is
                // the bind target.
                String userId = OMGameConfig.getInstance().getUser().getUser_id();
                // Passes the same JSON string as the open id with login type "phone_code", and
                // BindAccountCallback, built with this activity, receives the result.
                SdkApiClient.getInstance().ykBindUser(userId, openObject.toString(), "phone_code", new BindAccountCallback(this));
            }
        } else if (v.getId() == R.id.phone_edittext) {
            String phone = phoneEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_PHONE, getString(R.string.m_phone_login_phone_hint), phone);
        } else if (v.getId() == R.id.code_edittext) {
            String phoneCode = codeEditText.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_NUMBER, getString(R.string.m_phone_login_phone_code_hint), phoneCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_phone_login);
        isLogin = getIntent().getBooleanExtra("isLogin", true);


        backLayout = findViewById(R.id.back_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        contentLayout = findViewById(R.id.content_layout);
        phoneEditText = findViewById(R.id.phone_edittext);
        codeEditText = findViewById(R.id.code_edittext);
        loginButton = findViewById(R.id.login_button);
        sendCodeText = findViewById(R.id.send_phone_code_text);
        titleText = findViewById(R.id.title_text);

        if (isLogin) {
            titleText.setText(getString(R.string.m_phone_login_title));
            loginButton.setText(getString(R.string.m_phone_login_phone_button_text));
        } else {
            titleText.setText(getString(R.string.m_phone_bind_title));
            loginButton.setText(getString(R.string.m_phone_bind_phone_button_text));
        }

        sendCodeText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        phoneEditText.setOnClickListener(this);

        codeEditText.setOnClickListener(this);
        // Progress is shown first. Either the else branch below or the later one-click callbacks
        // bring the form back.
        showProgress();

        aliyunService = OMProvider.getInstance().getAliyunService();
        // One-click runs only in login mode: the environment check uses the secret from
        // OMGameConfig, and PhoneAliyunLoginTask is posted to the main-thread executor with a 2000
        // ms delay.
        if (aliyunService != null && isLogin) {
            aliyunService.checkEnvAvailable(this, OMGameConfig.getInstance().getAliyunSecret());
            OMAppExecutors.getInstance().mainThread().execute(new PhoneAliyunLoginTask(this), 2000);
        }else{
            showContent();
        }
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    public final void showContent() {
        // Does nothing if either layout is still null.
        if (contentLayout != null && progressBarLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    public final void showProgress() {
        if (contentLayout != null && progressBarLayout != null) {
            contentLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the one-click service, but only when onCreate found one.
        if (aliyunService != null) {
            aliyunService.onDestory();
        }
    }

    /**
     * Static entry point for other classes to show the form again; it touches views, so
     * serviceLoginFail posts it to the main thread.
     */
    public static void restoreContent(OMPhoneLoginActivity activity) {
        activity.showContent();
    }

    @Override
    public void serviceLoginFail(String loginType) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                restoreContent(OMPhoneLoginActivity.this);
            }
        });
    }


    @Override
    public void serviceLoginSuccess(String loginType, OMAccountBean bean) {
        OMLog.d("一键登录授权成功");
        if (isLogin) {
            String userName = OMGameConfig.getInstance().getRealName();
            String userCard = OMGameConfig.getInstance().getRealCard();
            // The token becomes the open id. Success stores the returned user, sets result 2008
            // and finishes, and failure shows a toast and restores the form.
            SdkApiClient.getInstance().thirdAuthLoginByOpenId(userName,userCard,bean.getUserToken(), loginType, new OMHttpResponseCallback<OMUserBean>() {
                @Override
                public void onSuccess(OMUserBean data) {
                    OMGameConfig.getInstance().setUser(data);

                    setResult(2008);
                    finish();
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    ErrorToaster.postToMainThread(getString(R.string.m_phone_login_phone_tip3));
                    restoreContent(OMPhoneLoginActivity.this);
                }
            });


        } else {
            String userId = OMGameConfig.getInstance().getUser().getUser_id();
            // Success stores the user nested in the response's data, shows a toast, sets result
            // 2006 and finishes. Error code 20009 gets its own message and any other code a
            // generic one, and both restore the form.
            SdkApiClient.getInstance().ykBindUser(userId, bean.getUserToken(), loginType, new OMHttpResponseCallback<OMLoginUserBean>() {
                @Override
                public void onSuccess(OMLoginUserBean data) {

                    OMGameConfig.getInstance().setUser(data.getData());

                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_set_tip1));

                    setResult(2006);
                    finish();
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    if (code == 20009) {
                        ErrorToaster.postToMainThread(getResources().getString(R.string.m_bind_user_exist_fail));
                    } else {
                        ErrorToaster.postToMainThread(getResources().getString(R.string.m_bind_fail));
                    }
                    restoreContent(OMPhoneLoginActivity.this);
                }
            });
        }
    }
}
