/*
 * Runs the SDK login screen inside one activity by switching among seven ViewStub placeholders.
 * onCreate looks up the optional sign-in services from OMProvider, binds the stubs, shows the
 * progress stub and asks the server for the system config, passing itself to a
 * LoginConfigCallback. startLoginFlow and autoLogin then pick between token refresh, real-name
 * entry, the invite-code form and the login form. Clicks validate input and send SdkApiClient
 * requests whose callback objects hold this activity and report back through static helpers such
 * as onLoginSuccess and dispatchLoginFail. A successful login continues through checkYkTipAndBind,
 * checkRealName and checkMinorStatus to finishLogin.
 */
package com.meltatec.sdk.ui.login;

import addiction.AddictionScheduler;

import app.analytics.ErrorToaster;
import app.sdk.net.SdkApiClient;
import app.sdk.net.SystemConfigCallback;
import app.sdk.net.VerCodeLoginUserCallback;
import app.sdk.net.LoginUserCallback;
import app.ui.base.BaseSdkActivity;
import app.login.callback.AccountLoginCallback;
import app.login.callback.LoginRegisterCallback;
import app.login.callback.GuestLoginCallback;
import app.login.callback.LoginBindDialogListener;
import app.login.callback.LoginCancelDialogListener;
import app.login.callback.LoginConfigCallback;
import app.login.callback.LoginExitDialogListener;
import app.login.callback.LoginFindPasswdCallback;
import app.login.callback.LoginRealNameCallback;
import app.login.callback.LoginVerifyCallback;
import app.login.callback.TokenLoginCallback;
import app.login.callback.VerCodeLoginCallback;
import app.reward.CustomerNavigator;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meltatec.omgbase.MBaseUtils;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.lisenter.IOMLoginLisenter;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;
import com.meltatec.sdk.utils.KeybordUtils;
import com.meltatec.sdk.utils.RegexUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own click listener, password-checkbox listener and IOMLoginLisenter.
 * Third-party services report their results back through serviceLoginSuccess and serviceLoginFail.
 * All screen state lives in the fields below. Each layout field stays null until its stub is first
 * shown, so a null layout means that screen's views are not bound yet.
 */
public class OMLoginActivity extends BaseSdkActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IOMLoginLisenter {

    /**
     * Stays null when OMProvider offers no Google service. The login button is hidden in that
     * case, and every use checks for null first.
     */
    public IGoogleService googleService;

    /**
     * Null when no Twitter service is provided. The button's visibility and the click handler both
     * check for this.
     */
    public ITwitterService twitterService;

    /**
     * Null when no Line service is provided. It is checked before login and before forwarding
     * activity results.
     */
    public ILineService lineService;

    /**
     * Null when no WeChat service is provided. It gates the wx button and its click. onDestroy
     * leaves this field as it is.
     */
    public IWxService wxService;

    /**
     * Not used for the phone-login button, whose visibility depends only on isPhoneLogin. Its only
     * use here is the onDestory call when the activity is torn down.
     */
    public IAliyunService aliyunService;

    /**
     * Used only to tag the signed-in user id in onLoginSuccess, and skipped when null.
     */
    public IFirebaseService firebaseService;

    /**
     * Null when no Facebook service is provided. onDestroy calls onDestory on it and then clears
     * it.
     */
    public IFacebookService facebookService;

    /**
     * Read from the IS_CHANGE_ACCOUNT intent extra. When true, auto login is skipped, the close
     * button is shown, and finishLogin reports changeAccountSuccess instead of loginSuccess.
     */
    public boolean isChangeAccount = false;

    /**
     * Holds the form screens. showProgressView hides it, and every other show method shows it
     * again.
     */
    public FrameLayout contentLayout;

    /**
     * 进度条
     */
    public ViewStub progressViewStub;

    /**
     * Bound on the first showProgressView. Its click listener leads into onClick, which ignores
     * its id.
     */
    public LinearLayout progressLayout;

    /**
     * 登录
     */
    public ViewStub loginViewStub;

    /**
     * Non-null only after the login stub has been inflated and showLoginView has bound its views.
     */
    public RelativeLayout loginLayout;

    /**
     * Tapping it switches to the register screen.
     */
    public LinearLayout toRegisterLayout;

    /**
     * onCheckedChanged uses it to switch the login password between masked and plain text.
     */
    public AppCompatCheckBox showLoginPasswdCheckbox;

    /**
     * Tapping either field opens the input dialog rather than editing in place, with the hint and
     * input type chosen in onClick.
     */
    public EditText loginEmailEdit, loginPasswdEdit;

    public TextView forgetPasswdText;

    public Button loginButton;

    /**
     * Each third-party button below is shown only when the config enables that login and its
     * service field is non-null.
     */
    public LinearLayout googleLoginButton;

    public LinearLayout facebookLoginButton;

    public LinearLayout twitterLoginButton;

    public LinearLayout lineLoginButton;

    public LinearLayout visitorLoginButton;

    public LinearLayout wxLoginButton;

    /**
     * Launches OMPhoneLoginActivity for request code 2007.
     */
    public LinearLayout aliyunPhoneLoginButton;

    public LinearLayout userLoginProtocolLayout;

    /**
     * Visible and clickable only in change-account mode. In normal login it is INVISIBLE, so it
     * keeps its space but cannot be tapped.
     */
    public LinearLayout closeImageLayout;

    /**
     * 注册
     */
    public ViewStub registerViewStub;

    /**
     * Non-null once showRegisterView has bound the register views.
     */
    public LinearLayout registerLayout;

    public LinearLayout toLoginLayout;

    public AppCompatCheckBox showRegisterPasswdCheckbox;

    /**
     * Values are trimmed before validation, and then passed to ykRegister.
     */
    public EditText registerEmailEdit, registerPasswdEdit;

    public Button registerButton;

    public LinearLayout userRegisterProtocolLayout;

    /**
     * 忘记密码
     */
    public ViewStub forgetPasswdViewStub;

    /**
     * Set the first time the forgot-password screen is shown.
     */
    public LinearLayout forgetPasswdLayout;

    public EditText forgetEmailEdit;

    /**
     * backLoginButton returns to the login form, and findPasswdButton validates the email and
     * sends findPassword.
     */
    public Button findPasswdButton, backLoginButton;

    /**
     * 实名认证
     */
    public ViewStub verifyViewStub;

    /**
     * Bound on the first showVerifyView. The same form serves both before-login and after-login
     * real-name checks.
     */
    public LinearLayout verifiedLayout;

    /**
     * Read untrimmed on submit. The card number must be 15 or 18 characters long.
     */
    public EditText verifyNameEdit, verifyCardNumberEdit;

    public TextView verifiedTitleText;

    /**
     * Sends ageVerified or ageVerifiedV2, depending on whether a user is already logged in.
     */
    public Button verifiedSubmitButton;

    /**
     * Leads on to checkMinorStatus when logged in, or to autoLogin when not.
     */
    public TextView verifyCancelText;

    //邀请码
    public ViewStub inviteCodeViewStub;

    /**
     * Non-null once showInviteCodeView has bound the invite-code views.
     */
    public LinearLayout inviteCodeLayout;

    /**
     * Its text is sent as open_id with login_type ver_code.
     */
    public EditText inviteCodeEdit;

    /**
     * Submits the invite code to third_auth_login, with VerCodeLoginUserCallback handling the
     * reply.
     */
    public Button inviteCodeSubmitButton;


    /**
     * Picks the first screen after the config is ready. A switch-account session always opens the
     * login form. Otherwise a missing real name or card goes to the verify form, but only when
     * anti-addiction and verify-before-login are both on. Every other case goes to autoLogin. For
     * example, if anti-addiction is on, the flag is set and getRealCard is empty, the user sees
     * the verify form before any network login.
     */
    public static void startLoginFlow(OMLoginActivity activity) {

        if (MBaseUtils.isEnvValid(activity)) {


            // Switching accounts never reuses the stored token, so the user must sign in again.
            if (activity.isChangeAccount) {
                //当前是切换账号
                ErrorToaster.reportLoginOpen();
                activity.showLoginView();

            } else {

                //登录前需要实名认证，且实名信息未填写
                if (OMGameConfig.getInstance().isAutiAddiction() && OMGameConfig.getInstance().isVerifyUserBeforeLogin()) {

                    // Either value being empty is enough to require the form. Both must be present
                    // to go on to autoLogin.
                    if (TextUtils.isEmpty(OMGameConfig.getInstance().getRealName())
                            || TextUtils.isEmpty(OMGameConfig.getInstance().getRealCard())) {

                        activity.showVerifyView();

                    } else {
                        //自动登录
                        activity.autoLogin();
                    }
                } else {
                    //自动登录
                    activity.autoLogin();
                }
            }

        } else {

            // When MBaseUtils.isEnvValid fails, no login screen is shown. The only path forward is
            // the confirm dialog handled by LoginExitDialogListener.
            ErrorToaster.showConfirmDialog(activity,
                    activity.getString(R.string.m_confirm_title),
                    activity.getString(R.string.m_sign_tip),
                    activity.getString(R.string.m_confirm_ok_text),
                    new LoginExitDialogListener(activity));
        }
    }


    /**
     * A stored user with a non-null token leads to a token refresh behind the progress view. A
     * null user or a null token instead opens the invite-code form or the login form, depending on
     * getLoginUIType. handleLoginFail calls this again through retryAutoLogin when the user asks
     * to retry.
     */
    public final void autoLogin() {

        String oldToken = OMGameConfig.getInstance().getUser() == null ? null : OMGameConfig.getInstance().getUser().getUser_token();

        if (oldToken != null) {

            OMLog.d("开始token自动登录");

            showProgressView();

            SdkApiClient apiClient = SdkApiClient.getInstance();

            TokenLoginCallback callback = new TokenLoginCallback(this);

            // The request signs an empty parameter set, so nothing from this method goes into the
            // body. LoginUserCallback forwards the server's answer to TokenLoginCallback, which
            // holds this activity.
            apiClient.request("/sdk/auth/user/token_refresh", apiClient.commonParams.signParams(null),
                    apiClient.commonParams.getHeaders(), new LoginUserCallback(apiClient, callback));

        } else {

            if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {

                showInviteCodeView();

            } else {

                // The login-open event is reported only on the form path. The invite-code path
                // above does not report it.
                ErrorToaster.reportLoginOpen();

                showLoginView();

            }
        }

    }

    /**
     * Android inflates a ViewStub the first time it is made visible, and later setVisibility calls
     * reach the inflated layout. That is why the stub is shown before the findViewById calls that
     * look up its children. Every show method hides all the other stubs, so only one screen is
     * visible at a time.
     */
    public final void showInviteCodeView() {

        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.VISIBLE);

        if (inviteCodeLayout == null) {

            OMLog.d("Invite View 初始化");

            inviteCodeLayout = findViewById(R.id.invite_code_layout);
            inviteCodeEdit = findViewById(R.id.invite_code_edittext);
            inviteCodeSubmitButton = findViewById(R.id.invite_code_submit_button);

            // The edit text gets a click listener so that a tap reaches onClick, which opens
            // showInputDialog with the invite-code hint.
            inviteCodeEdit.setOnClickListener(this);

            inviteCodeSubmitButton.setOnClickListener(this);
        }
    }

    //展示找回密码界面
    public final void showForgetPasswdView() {

        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.VISIBLE);

        // The listeners are attached only while binding, so showing the screen again does not
        // stack handlers.
        if (forgetPasswdLayout == null) {

            OMLog.d("Forget View 初始化");

            forgetPasswdLayout = findViewById(R.id.forget_passwd_layout);

            findPasswdButton = findViewById(R.id.find_passwd_button);

            backLoginButton = findViewById(R.id.back_login_button);

            forgetEmailEdit = findViewById(R.id.forget_email_edittext);

            forgetEmailEdit.setOnClickListener(this);

            backLoginButton.setOnClickListener(this);

            findPasswdButton.setOnClickListener(this);
        }
    }


    /**
     * The login form is the most complex screen. Its views are bound once, and at that same point
     * the close button and the third-party buttons are shown or hidden. Because that happens only
     * on the first call, later changes to isChangeAccount or to the config do not update the
     * buttons.
     */
    public final void showLoginView() {

        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.VISIBLE);


        // The null check on loginLayout makes binding and visibility setup run only once for the
        // activity's lifetime.
        if (loginLayout == null) {

            OMLog.d("Login View 初始化");

            loginLayout = findViewById(R.id.login_layout);

            LinearLayout thirdLoginLayout = findViewById(R.id.third_login_layout);

            toRegisterLayout = findViewById(R.id.to_register_layout);

            showLoginPasswdCheckbox = findViewById(R.id.show_login_passwd_checkbox);

            loginEmailEdit = findViewById(R.id.login_email_edittext);

            loginPasswdEdit = findViewById(R.id.login_passwd_edittext);

            forgetPasswdText = findViewById(R.id.forget_passwd_text);

            loginButton = findViewById(R.id.login_button);

            visitorLoginButton = findViewById(R.id.visitor_login_button);

            googleLoginButton = findViewById(R.id.google_login_button);

            facebookLoginButton = findViewById(R.id.facebook_login_button);

            twitterLoginButton = findViewById(R.id.twitter_login_button);

            lineLoginButton = findViewById(R.id.line_login_button);

            wxLoginButton = findViewById(R.id.wx_login_button);

            aliyunPhoneLoginButton = findViewById(R.id.aliyun_phone_login_button);

            userLoginProtocolLayout = findViewById(R.id.user_login_protocol_layout);

            closeImageLayout = findViewById(R.id.close_image_layout);

            loginPasswdEdit.setOnClickListener(this);

            loginEmailEdit.setOnClickListener(this);

            userLoginProtocolLayout.setOnClickListener(this);

            toRegisterLayout.setOnClickListener(this);

            forgetPasswdText.setOnClickListener(this);

            loginButton.setOnClickListener(this);

            visitorLoginButton.setOnClickListener(this);

            googleLoginButton.setOnClickListener(this);

            facebookLoginButton.setOnClickListener(this);

            twitterLoginButton.setOnClickListener(this);

            lineLoginButton.setOnClickListener(this);

            wxLoginButton.setOnClickListener(this);

            aliyunPhoneLoginButton.setOnClickListener(this);

            showLoginPasswdCheckbox.setOnCheckedChangeListener(this);

            // Set to visible here but overwritten further down by isYKLogin, so the config decides
            // in the end.
            visitorLoginButton.setVisibility(View.VISIBLE);

            // Only change-account sessions can close the page, because onKeyDown swallows the back
            // key.
            if (isChangeAccount) {

                closeImageLayout.setVisibility(View.VISIBLE);
                closeImageLayout.setOnClickListener(this);

            } else {
                closeImageLayout.setVisibility(View.INVISIBLE);
            }


            // Both conditions must hold. If Facebook login is enabled but the service is null, the
            // button stays GONE.
            if (OMGameConfig.getInstance().isFacebookLogin() && facebookService != null) {

                facebookLoginButton.setVisibility(View.VISIBLE);

            } else {

                facebookLoginButton.setVisibility(View.GONE);
            }


            if (OMGameConfig.getInstance().isGoogleLogin() && googleService != null) {

                googleLoginButton.setVisibility(View.VISIBLE);

            } else {

                googleLoginButton.setVisibility(View.GONE);
            }

            if (OMGameConfig.getInstance().isLineLogin() && lineService != null) {

                lineLoginButton.setVisibility(View.VISIBLE);

            } else {

                lineLoginButton.setVisibility(View.GONE);
            }

            if (OMGameConfig.getInstance().isTwitterLogin() && twitterService != null) {

                twitterLoginButton.setVisibility(View.VISIBLE);

            } else {

                twitterLoginButton.setVisibility(View.GONE);
            }

            if (OMGameConfig.getInstance().isWxLogin() && wxService != null) {

                wxLoginButton.setVisibility(View.VISIBLE);

            } else {

                wxLoginButton.setVisibility(View.GONE);
            }

            // Unlike the other login buttons, this one ignores whether aliyunService is null.
            if (OMGameConfig.getInstance().isPhoneLogin()) {

                aliyunPhoneLoginButton.setVisibility(View.VISIBLE);

            } else {

                aliyunPhoneLoginButton.setVisibility(View.GONE);
            }

            // The config flag decides the final visibility of the guest button.
            if (OMGameConfig.getInstance().isYKLogin()) {

                visitorLoginButton.setVisibility(View.VISIBLE);

            } else {

                visitorLoginButton.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Hides contentLayout and every form stub so that only the progress view shows while a request
     * or external login is running. Each form's show method brings the content back when the
     * outcome arrives.
     */
    public final void showProgressView() {

        contentLayout.setVisibility(View.GONE);
        progressViewStub.setVisibility(View.VISIBLE);
        loginViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);

        if (progressLayout == null) {

            OMLog.d("Progress View 初始化");

            progressLayout = findViewById(R.id.progress_layout);

            // A tap here passes the network and double-click checks in onClick, matches no branch
            // and returns early.
            progressLayout.setOnClickListener(this);
        }
    }


    /**
     * The register screen is reached from the login form, or from callers that use
     * openRegisterView.
     */
    public final void showRegisterView() {

        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.VISIBLE);


        if (registerLayout == null) {

            OMLog.d("Register View 初始化");

            registerLayout = findViewById(R.id.register_layout);

            toLoginLayout = findViewById(R.id.to_login_layout);

            showRegisterPasswdCheckbox = findViewById(R.id.show_register_passwd_checkbox);

            registerEmailEdit = findViewById(R.id.register_email_edittext);

            registerPasswdEdit = findViewById(R.id.register_passwd_edittext);

            registerButton = findViewById(R.id.register_button);

            userRegisterProtocolLayout = findViewById(R.id.user_register_protocol_layout);

            userRegisterProtocolLayout.setOnClickListener(this);

            registerEmailEdit.setOnClickListener(this);

            registerPasswdEdit.setOnClickListener(this);

            toLoginLayout.setOnClickListener(this);

            registerButton.setOnClickListener(this);

            showRegisterPasswdCheckbox.setOnCheckedChangeListener(this);

            // The register password starts as plain text. The show-password checkbox then switches
            // it through onCheckedChanged.
            registerPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        }
    }

    /**
     * Used both before login, from startLoginFlow, and after login, from checkRealName. The submit
     * branch in onClick chooses the API call according to isLogin.
     */
    public final void showVerifyView() {

        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        inviteCodeViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.VISIBLE);


        if (verifiedLayout == null) {

            OMLog.d("Verify View 初始化");

            verifiedLayout = findViewById(R.id.verified_layout);

            verifyNameEdit = findViewById(R.id.verify_name_edittext);

            verifyCardNumberEdit = findViewById(R.id.verify_card_number_edittext);

            verifiedTitleText = findViewById(R.id.verified_title_text);

            verifiedSubmitButton = findViewById(R.id.verified_submit_button);

            verifyCancelText = findViewById(R.id.verify_cancel_text);

            // The title resource is parsed as HTML, so markup in the string is rendered instead of
            // shown as text.
            verifiedTitleText.setText(Html.fromHtml(getResources().getString(R.string.m_user_verify_title)));

            verifyNameEdit.setOnClickListener(this);

            verifyCardNumberEdit.setOnClickListener(this);

            verifiedSubmitButton.setOnClickListener(this);

            verifyCancelText.setOnClickListener(this);

        }
    }


    /**
     * Every click first needs a working network connection and must not be a fast repeat.
     * Otherwise it is only logged and dropped. After that the view id picks the action, and clicks
     * on edit texts fall through to the final block that opens the input dialog.
     */
    @Override
    public void onClick(View v) {

        OMLog.d("onClick id:" + v.getId());

        if (!checkNetworkConnected()) {

            OMLog.d("net has error");

        } else if (CheckDoubleClickUtil.isFastDoubleClick()) {

            OMLog.d("fast double click");

        } else {


            if (v.getId() == R.id.to_register_layout) {

                OMLog.d("to register view");

                showRegisterView();

            } else if (v.getId() == R.id.close_image_layout) {

                OMLog.d("close page");

                finish();

            } else if (v.getId() == R.id.user_login_protocol_layout || v.getId() == R.id.user_register_protocol_layout) {

                OMLog.d("open url");

                CustomerNavigator.openWebPage(this,
                        OMGameConfig.getInstance().getJudgeUrl(),
                        getString(R.string.m_user_protocol_text)
                );

            } else if (v.getId() == R.id.to_login_layout) {

                OMLog.d("to login view");

                showLoginView();

            } else if (v.getId() == R.id.back_login_button) {

                showLoginView();

            } else if (v.getId() == R.id.forget_passwd_text) {

                showForgetPasswdView();

            } else if (v.getId() == R.id.back_login_button) {

                showLoginView();

            } else if (v.getId() == R.id.find_passwd_button) {

                // The forgot-password email is trimmed. An empty value shows tip1, a malformed
                // address shows tip3, and in both cases focus returns to the field.
                String account = forgetEmailEdit.getText().toString().trim();

                if (TextUtils.isEmpty(account)) {

                    OMLog.d("邮箱不能为空");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip1));
                    forgetEmailEdit.requestFocus();

                } else if (!RegexUtils.checkEmail(account)) {

                    OMLog.d("邮箱地址不合法");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip3));
                    forgetEmailEdit.requestFocus();

                } else {

                    // The keyboard is hidden and the progress view shown before the request, so
                    // the form cannot be used again until the callback restores a screen.
                    KeybordUtils.hideSoftInput(this);

                    OMLog.d("验证通过开始找回密码请求");

                    showProgressView();

                    SdkApiClient.getInstance().findPassword(account, new LoginFindPasswdCallback(this));

                }

            } else if (v.getId() == R.id.register_button) {

                // Checks run in this order: empty account, empty password, email format, then
                // password length. Only a length failure clears the password. For example, a valid
                // email with a short password shows tip4 and empties the field.
                String account = registerEmailEdit.getText().toString().trim();

                String passwd = registerPasswdEdit.getText().toString().trim();

                if (TextUtils.isEmpty(account)) {

                    OMLog.d("用户名不能为空");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip1));

                } else if (TextUtils.isEmpty(passwd)) {

                    OMLog.d("密码不能为空");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip2));

                } else if (!RegexUtils.checkEmail(account)) {

                    OMLog.d("邮箱地址不合法");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip3));
                    registerEmailEdit.requestFocus();

                } else if (!RegexUtils.checkPasswdLength(passwd)) {

                    OMLog.d("密码不合法");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip4));
                    registerPasswdEdit.setText("");
                    registerPasswdEdit.requestFocus();

                } else {

                    OMLog.d("验证通过开始注册请求");

                    KeybordUtils.hideSoftInput(this);

                    showProgressView();

                    // The real name and card stored earlier (possibly empty) are sent along with
                    // the new account.
                    String realName = OMGameConfig.getInstance().getRealName();
                    String cardNumber = OMGameConfig.getInstance().getRealCard();

                    SdkApiClient.getInstance().ykRegister(realName, cardNumber, account, passwd, new LoginRegisterCallback(this));
                }

            } else if (v.getId() == R.id.login_button) {

                // The click is reported before validation, so rejected attempts are counted too.
                ErrorToaster.reportLoginClick("account");

                String account = loginEmailEdit.getText().toString().trim();

                String passwd = loginPasswdEdit.getText().toString().trim();

                if (TextUtils.isEmpty(account)) {

                    OMLog.d("用户名不能为空");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip1));
                    loginEmailEdit.requestFocus();

                } else if (TextUtils.isEmpty(passwd)) {

                    OMLog.d("密码不能为空");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip2));
                    loginPasswdEdit.requestFocus();

                } else if (!RegexUtils.checkEmail(account)) {

                    OMLog.d("邮箱地址不合法");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip3));
                    loginEmailEdit.requestFocus();

                } else if (!RegexUtils.checkPasswdLength(passwd)) {

                    OMLog.d("密码不合法");
                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_account_login_tip4));
                    loginPasswdEdit.setText("");
                    loginPasswdEdit.requestFocus();

                } else {

                    KeybordUtils.hideSoftInput(this);

                    OMLog.d("验证通过开始登录请求");

                    showProgressView();

                    String realName = OMGameConfig.getInstance().getRealName();
                    String cardNumber = OMGameConfig.getInstance().getRealCard();

                    // AccountLoginCallback receives the result and holds this activity, so the
                    // result can reach onLoginSuccess or dispatchLoginFail.
                    SdkApiClient.getInstance().thirdAuthLogin(realName, cardNumber, account, passwd, new AccountLoginCallback(this));
                }


            } else if (v.getId() == R.id.visitor_login_button) {

                // Guest login needs no input and sends only the stored real name and card.
                ErrorToaster.reportLoginClick("yk");

                OMLog.d("开始游客登录");

                showProgressView();

                String realName = OMGameConfig.getInstance().getRealName();
                String cardNumber = OMGameConfig.getInstance().getRealCard();

                SdkApiClient.getInstance().ykAccountLogin(realName, cardNumber, new GuestLoginCallback(this));

            } else if (v.getId() == R.id.google_login_button) {

                // The click is reported even when googleService is null, and in that case nothing
                // else happens. This activity is passed as the listener, so the result comes back
                // through serviceLoginSuccess or serviceLoginFail.
                ErrorToaster.reportLoginClick("gp");

                if (googleService != null) {

                    // The literal "gp" becomes the loginType used later for result reports and the
                    // failure handling.
                    googleService.login(this, OMGameConfig.getInstance().getGoogleClientId(), "gp", this);
                }

            } else if (v.getId() == R.id.facebook_login_button) {

                // Facebook login takes no client id from the config, only the "fc" tag and this
                // listener.
                ErrorToaster.reportLoginClick("fc");

                if (facebookService != null) {

                    facebookService.login(this, "fc", this);
                }

            } else if (v.getId() == R.id.twitter_login_button) {

                ErrorToaster.reportLoginClick("tw");

                if (twitterService != null) {

                    // Twitter login needs both the key and the secret from OMGameConfig.
                    twitterService.login(this, OMGameConfig.getInstance().getTwitterKey(),
                            OMGameConfig.getInstance().getTwitterSecret(), "tw", this
                    );
                }

            } else if (v.getId() == R.id.line_login_button) {

                ErrorToaster.reportLoginClick("ln");

                if (lineService != null) {

                    // The Line channel id comes from the config, and "ln" tags the result.
                    lineService.login(this, OMGameConfig.getInstance().getLineChannelId(), "ln", this);
                }

            } else if (v.getId() == R.id.wx_login_button) {

                ErrorToaster.reportLoginClick("wx");

                if (wxService != null) {

                    // WeChat login uses the app id from the config, and "wx" tags the result.
                    wxService.login(this, OMGameConfig.getInstance().getWxAppId(), "wx", this);
                }

            } else if (v.getId() == R.id.aliyun_phone_login_button) {

                // The progress view stays up while OMPhoneLoginActivity runs, and onActivityResult
                // replaces it.
                ErrorToaster.reportLoginClick("ali_phone");

                showProgressView();

                // Result 2008 from request 2007 is a phone login; any other result returns to the form.
                Intent intent = new Intent(this, OMPhoneLoginActivity.class);

                // The "isLogin" extra tells the phone activity it was opened from this login flow.
                intent.putExtra("isLogin", true);

                startActivityForResult(intent, 2007);

            } else if (v.getId() == R.id.verified_submit_button) {

                // The name and card are not trimmed, so spaces count toward the length.
                String userName = verifyNameEdit.getText().toString();

                String cardNumber = verifyCardNumberEdit.getText().toString();

                if (TextUtils.isEmpty(userName)) {

                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_verified_tip1));

                } else if (TextUtils.isEmpty(cardNumber)) {

                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_verified_tip2));

                } else if ((cardNumber.length() != 15 && cardNumber.length() != 18) ||
                        (cardNumber.length() == 15 && (!RegexUtils.isIDCard15(cardNumber))) ||
                        (cardNumber.length() == 18 && (!RegexUtils.isIDCard18(cardNumber)))
                ) {

                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_verified_tip16));

                } else {

                    showProgressView();

                    // When a user is logged in, the check is tied to that account. Otherwise
                    // ageVerifiedV2 sends the device's unique id, and LoginRealNameCallback keeps
                    // the name and card.
                    if (OMGameConfig.getInstance().isLogin()) {

                        SdkApiClient.getInstance().ageVerified(cardNumber, userName, new LoginVerifyCallback(this));

                    } else {

                        SdkApiClient.getInstance().ageVerifiedV2(cardNumber, userName, OMGameConfig.getInstance().getUniqueID(), new LoginRealNameCallback(this, userName, cardNumber));
                    }

                }

            } else if (v.getId() == R.id.invite_code_submit_button) {

                // An empty code shows tip1 and sends nothing.
                String inviteCode = inviteCodeEdit.getText().toString();

                if (TextUtils.isEmpty(inviteCode)) {

                    ErrorToaster.postToMainThread(getResources().getString(R.string.m_invite_code_tip1));

                } else {

                    showProgressView();

                    SdkApiClient apiClient = SdkApiClient.getInstance();

                    VerCodeLoginCallback callback = new VerCodeLoginCallback(this);

                    HashMap<String, String> params = new HashMap<>();

                    params.put("open_id", inviteCode);

                    params.put("login_type", "ver_code");

                    // The invite code goes to the same third_auth_login endpoint as third-party
                    // logins. It is signed with the common parameters and headers.
                    apiClient.request("/sdk/user/third_auth_login", apiClient.commonParams.signParams(params),
                            apiClient.commonParams.getHeaders(), new VerCodeLoginUserCallback(apiClient, callback));

                }

            } else if (v.getId() == R.id.verify_cancel_text) {

                // Cancelling the verify form does not close the activity. A logged-in user moves
                // on to the minor check, and anyone else goes back to autoLogin.
                if (OMGameConfig.getInstance().isLogin()) {

                    checkMinorStatus();

                } else {

                    autoLogin();
                }


            } else {


                // Reached by taps on the edit texts. Each branch sets the current text, the view
                // id and a hint, and the email and password fields also set an input type.
                String currentText;

                String hint;

                int id;

                // Fields that do not set their own type, such as name, card number and invite
                // code, keep this default.
                int inputType = InputType.TYPE_CLASS_TEXT;

                if (v.getId() == R.id.login_email_edittext) {

                    currentText = loginEmailEdit.getText().toString();

                    id = v.getId();

                    hint = getString(R.string.m_account_login_input_user_hint);

                    inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

                } else if (v.getId() == R.id.login_passwd_edittext) {

                    currentText = loginPasswdEdit.getText().toString();

                    id = v.getId();

                    hint = getString(R.string.m_account_login_input_passwd_hint);

                    inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD;

                } else if (v.getId() == R.id.verify_name_edittext) {

                    currentText = verifyNameEdit.getText().toString();

                    id = v.getId();

                    hint = getString(R.string.m_verified_card_name_hint);

                } else if (v.getId() == R.id.verify_card_number_edittext) {

                    currentText = verifyCardNumberEdit.getText().toString();

                    id = v.getId();

                    hint = getString(R.string.m_verified_card_number_hint);

                } else if (v.getId() == R.id.register_email_edittext) {

                    currentText = registerEmailEdit.getText().toString();

                    id = v.getId();

                    hint = getString(R.string.m_account_login_input_user_hint);

                    inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

                } else if (v.getId() == R.id.register_passwd_edittext) {

                    currentText = registerPasswdEdit.getText().toString();

                    id = v.getId();

                    hint = getString(R.string.m_account_login_input_passwd_hint);

                    inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD;

                } else if (v.getId() == R.id.forget_email_edittext) {

                    currentText = forgetEmailEdit.getText().toString();

                    id = v.getId();

                    hint = getString(R.string.m_account_login_input_user_hint);

                    inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

                } else if (v.getId() == R.id.invite_code_edittext) {

                    currentText = inviteCodeEdit.getText().toString();

                    id = v.getId();

                    hint = getString(R.string.m_invite_code_hint);

                } else {

                    // Any other id ends the click here, without opening a dialog.
                    return;
                }

                // Passes the field id so the dialog's result can be matched to the edit text it
                // belongs to.
                showInputDialog(this, id, inputType, hint, currentText);
            }
        }
    }

    /**
     * The order matters. The layout must be set before the findViewById calls, and every stub must
     * be bound before showProgressView touches them all.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_activity_login);

        // Every service lookup may return null, so each later use is guarded.
        googleService = OMProvider.getInstance().getGoogleService();

        facebookService = OMProvider.getInstance().getFacebookService();

        twitterService = OMProvider.getInstance().getTwitterService();

        lineService = OMProvider.getInstance().getLineService();

        wxService = OMProvider.getInstance().getWxService();

        aliyunService = OMProvider.getInstance().getAliyunService();

        firebaseService = OMProvider.getInstance().getFirebaseService();

        // Defaults to false, which means a normal first login, when the extra is missing.
        isChangeAccount = getIntent().getBooleanExtra("IS_CHANGE_ACCOUNT", false);

        contentLayout = findViewById(R.id.content_layout);

        progressViewStub = findViewById(R.id.progress_view_sub);

        loginViewStub = findViewById(R.id.login_view_sub);

        registerViewStub = findViewById(R.id.register_view_sub);

        forgetPasswdViewStub = findViewById(R.id.forget_passwd_view_sub);

        verifyViewStub = findViewById(R.id.verify_view_sub);

        inviteCodeViewStub = findViewById(R.id.invite_code_view_sub);

        showProgressView();

        SdkApiClient apiClient = SdkApiClient.getInstance();

        LoginConfigCallback callback = new LoginConfigCallback(this);

        // The system config request runs on every creation. LoginConfigCallback receives this
        // activity and continues the flow from there.
        apiClient.request("/sdk/system_config/list", apiClient.commonParams.signParams(null),
                apiClient.commonParams.getHeaders(), new SystemConfigCallback(apiClient, callback));
    }


    /**
     * A checked box shows the password as plain text, and an unchecked box masks it. The ids tell
     * the login box from the register box.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (compoundButton.getId() == R.id.show_login_passwd_checkbox) {

            OMLog.d("显示关闭登录密码");

            loginPasswdEdit.setTransformationMethod(!isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());

        } else if (compoundButton.getId() == R.id.show_register_passwd_checkbox) {

            OMLog.d("显示关闭注册密码");

            registerPasswdEdit.setTransformationMethod(!isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());

        }
    }


    /**
     * Only the Aliyun and Facebook services get an onDestory call. Google, Twitter and Line are
     * only cleared, and the WeChat and Firebase fields are left as they are.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (aliyunService != null) {

            aliyunService.onDestory();

        }

        if (googleService != null) {

            googleService = null;
        }

        if (twitterService != null) {

            twitterService = null;
        }

        if (facebookService != null) {

            facebookService.onDestory();

            facebookService = null;
        }

        if (lineService != null) {

            lineService = null;
        }
    }


    /**
     * Returning true consumes the back key, so the hardware back button never leaves this screen.
     * The close button, shown only in change-account mode, is the only way out without logging in.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            OMLog.d("点击返回按键");

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 检查游客是否需要提醒绑定账户
     */
    public final void checkYkTipAndBind() {

        // Only guests can be prompted to bind their account. On the first call the login time is
        // recorded and no prompt is shown. After more than seven days, a prompt appears at most
        // once per formatted calendar day, for up to three prompts in total. With no prompt, the
        // flow goes straight to checkRealName. The method expects OMGameConfig to hold a user.
        boolean isTip = false;

        //是否需要绑定
        if (OMGameConfig.getInstance().getUser().isYk()) {

            OMLog.d("当前用户是游客，提示绑定账户");

            long firstLoginMills = OMGameConfig.getInstance().getFirstLoginTime();

            // A time of zero or less means no first login has been recorded yet, so this login
            // sets the baseline.
            if (firstLoginMills <= 0) {

                OMGameConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());

                OMLog.d("首次登录成功,不提示");

                OMLog.d("当前用户是游客，检查实名认证");

            } else {

                OMLog.d("当前用户是游客，不是首次登录");

                long betweenMills = System.currentTimeMillis() - firstLoginMills;

                // Seven days is 7 × 24 × 3600 × 1000, which is 604,800,000 ms.
                if (betweenMills > 7 * 24 * 3600 * 1000L) {

                    OMLog.d("当前用户是游客，距离首次登录大于7天");

                    // Comparing the formatted yyyy-MM-dd strings means "once per day" follows
                    // calendar dates in the default time zone. It does not mean 24 hours since the
                    // last prompt.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    long lastLoginMills = OMGameConfig.getInstance().getYkTipLastTime();

                    Date lastDate = new Date(lastLoginMills);

                    Date currentDate = new Date(System.currentTimeMillis());

                    String lastTipDateStr = sdf.format(lastDate);

                    String currentDateStr = sdf.format(currentDate);

                    OMLog.d("lastTipDateStr:" + lastTipDateStr);

                    OMLog.d("currentDateStr:" + currentDateStr);

                    if (!currentDateStr.equals(lastTipDateStr)) {

                        int ykTipTime = OMGameConfig.getInstance().getYkTipTime();

                        // With a count of 0, 1 or 2, a prompt is shown and the count goes up. At
                        // 3, prompting stops for good.
                        if (ykTipTime < 3) {

                            isTip = true;

                            OMGameConfig.getInstance().setYkTipTime(ykTipTime + 1);

                            OMGameConfig.getInstance().setYkTipLastTime(System.currentTimeMillis());

                            OMLog.d("当前用户是游客，显示提醒");


                        } else {

                            isTip = false;

                            OMLog.d("当前用户是游客，提醒次数已经大于三次了");
                        }

                    } else {

                        OMLog.d("当前用户是游客，今天已经提醒过了");
                    }

                } else {

                    OMLog.d("当前用户是游客，距离首次登录小于7天");
                }
            }


        } else {

            OMLog.d("当前用户是不是游客，检查实名认证");
        }


        // The dialog's bind and cancel listeners decide what follows the prompt, so checkRealName
        // is called directly only when no prompt is shown.
        if (isTip) {

            ErrorToaster.showConfirmDialogWithCallback(this,
                    getString(R.string.m_confirm_title),
                    getString(R.string.m_pay_unbind_tip),
                    getString(R.string.m_pay_unbind_tip_ok),
                    getString(R.string.m_pay_unbind_tip_cancel),
                    new LoginBindDialogListener(this),
                    new LoginCancelDialogListener(this)
            );
        } else {

            checkRealName();
        }

    }


    /**
     * Every failure is reported first. Failures of the "auto" token login are split into two
     * cases: code 402 discards the stored user and returns to the form, and any other code offers
     * a retry. Other login types always return to the form first, then show a message chosen by
     * code.
     */
    public final void handleLoginFail(String loginType, int code, String msg) {

        ErrorToaster.reportLoginResult(loginType, "failure", code);

        if (loginType.equals("auto")) {

            //自动登录情况下的失败处理

            if (code == 402) {

                //token失效，去登录
                OMGameConfig.getInstance().setUser(null);

                // The toast is skipped when the resource string is empty.
                String errorMsg = getString(R.string.m_token_error_tip);

                if (!TextUtils.isEmpty(errorMsg)) {

                    ErrorToaster.postToMainThread(errorMsg);

                }

                // The user is already cleared, so a later autoLogin will not try the same token
                // again.
                if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {

                    showInviteCodeView();

                } else {

                    showLoginView();
                }

            } else {

                //其他错误码，提供重试功能
                ErrorToaster.showConfirmDialog(this,
                        getString(R.string.m_confirm_title),
                        getResources().getString(R.string.m_quick_login_fail_tip, code),
                        getResources().getString(R.string.m_quick_login_try),
                        new OMConfimDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Retrying calls autoLogin again, which still finds the stored
                                // user because only code 402 clears it.
                                OMLoginActivity.retryAutoLogin(OMLoginActivity.this);
                            }
                        }
                );
            }

        } else {

            // The form is restored before the message, so the progress view does not stay on
            // screen behind a toast or dialog.
            if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {

                showInviteCodeView();

            } else {

                showLoginView();

            }

            // Code 3000 is what serviceLoginFail passes, so a failed Google or Facebook
            // authorization ends here with tip3.
            if (code == 20005) {

                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip1));

            } else if (code == 20006) {

                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip2));

            } else if (code == 10012 || code == 10013) {

                // For these two codes the server's own message is shown as received.
                ErrorToaster.postToMainThread(msg);

            } else if (code == 3000) {

                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip3));

            } else if (code == 10015) {

                // Code 10015 shows a dialog whose text includes the support email resource.
                // Confirming calls finishAllActivity, which ends the flow instead of leaving the
                // form open.
                ErrorToaster.showConfirmDialog(this,
                        getString(R.string.m_confirm_title),
                        getResources().getString(R.string.m_login_fail_tip4, getResources().getString(R.string.m_kf_email)),
                        getString(R.string.m_confirm_ok_text),
                        new OMConfimDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                MeltatecGameSdk.getInstance().finishAllActivity();
                            }
                        }
                );

            } else {

                //登录异常
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip));
            }
        }

    }


    /**
     * The end of every successful path. The stored user is converted and sent to the game through
     * the account-change or login callback, depending on isChangeAccount. The anti-addiction timer
     * is started, then finishAllSdkActivity is called.
     */
    public final void finishLogin() {

        OMUserBean userBean = OMGameConfig.getInstance().getUser();

        if (isChangeAccount) {

            OMSdkCallbackManager.getInstance().changeAccountSuccess(ErrorToaster.toOMUser(userBean));

        } else {

            OMSdkCallbackManager.getInstance().loginSuccess(ErrorToaster.toOMUser(userBean));
        }

        // The timer starts only after the game has been told about the login.
        AddictionScheduler.getInstance().startAddictionTimer();

        MeltatecGameSdk.getInstance().finishAllSdkActivity();


    }


    public final void checkMinorStatus() {

        OMLog.d("检查未成年提示");

        OMUserBean user = OMGameConfig.getInstance().getUser();

        // The minor prompt appears only when anti-addiction is on, authentication status is 1 and
        // age_status is false. The user must be non-null. Confirming goes through toFinishLogin,
        // which runs finishLogin.
        if (OMGameConfig.getInstance().isAutiAddiction() &&
                user.getAuthentication_status() == 1 &&
                !user.isAge_status()) {

            ErrorToaster.showConfirmDialogWithFlag(this,
                    getString(R.string.m_confirm_title),
                    getString(R.string.m_verified_tip12),
                    getString(R.string.m_verified_tip13),
                    new OMConfimDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            OMLoginActivity.toFinishLogin(OMLoginActivity.this);
                        }
                    },
                    true);

        } else {

            // Adults, users without status 1, and sessions with anti-addiction off skip the dialog
            // and finish at once.
            finishLogin();
        }
    }


    /**
     * Handles the case where real-name entry comes after login: anti-addiction is on and
     * verification is not required before login. A user whose authentication status is not 1 is
     * then sent to the verify form, and the flow stops there. The before-login case is handled in
     * startLoginFlow. Every other case continues to checkMinorStatus. The method expects a stored
     * user.
     */
    public final void checkRealName() {

        OMUserBean user = OMGameConfig.getInstance().getUser();

        if (OMGameConfig.getInstance().isAutiAddiction() && !OMGameConfig.getInstance().isVerifyUserBeforeLogin()) {

            if (user.getAuthentication_status() != 1) {

                OMLog.d("当前未完成实名认证，提示将打开实名认证页面");

                showVerifyView();

                return;
            }
        } else {

            OMLog.d("实名认证系统关闭");
        }

        checkMinorStatus();

    }


    /**
     * Shared success path for account, guest, token, phone and third-party logins. The user must
     * be stored before checkYkTipAndBind runs, because that method and everything after it read
     * OMGameConfig.getUser(). A null userBean would throw at the first getUser_id call.
     */
    public static void onLoginSuccess(OMLoginActivity activity, String loginType, OMUserBean userBean) {

        if (activity.firebaseService != null) {

            activity.firebaseService.setUserId(userBean.getUser_id());

        }

        OMLog.d("用户登录成功id:" + userBean.getUser_id());

        OMGameConfig.getInstance().setUser(userBean);

        // The report includes isRegister, so new accounts are told apart from returning ones.
        ErrorToaster.reportLoginWithRegister(loginType, "success", userBean.isRegister());

        // Background anti-addiction work is scheduled here, and the timer itself starts later in
        // finishLogin.
        AddictionScheduler.getInstance().scheduleWork(activity.getApplicationContext());

        activity.checkYkTipAndBind();


    }


    /**
     * Static entry point that lets callback objects outside this class reach handleLoginFail.
     */
    public static void dispatchLoginFail(OMLoginActivity activity, String loginType, int code, String msg) {

        activity.handleLoginFail(loginType, code, msg);
    }

    /**
     * Every non-null service receives every result, whatever the request code. The fixed codes are
     * handled afterwards: 2000 continues with checkRealName, 2001 with checkMinorStatus, and 2007
     * is the phone-login return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (googleService != null) {

            googleService.onActivityResult(requestCode, resultCode, data, "gp", this);
        }

        if (facebookService != null) {

            facebookService.onActivityResult(requestCode, resultCode, data);
        }

        if (twitterService != null) {

            twitterService.onActivityResult(requestCode, resultCode, data);
        }

        if (lineService != null) {

            lineService.onActivityResult(requestCode, resultCode, data, "ln", this);
        }

        if (requestCode == 2000) {

            OMLog.d("绑定页面完成，检查实名认证");

            checkRealName();
        }

        if (requestCode == 2001) {

            OMLog.d("实名认证完成，关闭登录页面");

            checkMinorStatus();
        }

        if (requestCode == 2007) {

            if (resultCode == 2008) {

                // Uses the user already stored in OMGameConfig, which must be non-null because
                // onLoginSuccess dereferences it.
                onLoginSuccess(this, "phone_code", OMGameConfig.getInstance().getUser());

            } else {

                showLoginView();
            }
        }
    }

    /**
     * Static wrappers like this one let the callback classes switch screens without calling the
     * instance methods directly.
     */
    public static void openRegisterView(OMLoginActivity activity) {

        activity.showRegisterView();
    }

    public static void openLoginView(OMLoginActivity activity) {

        activity.showLoginView();
    }

    public static void openForgetPasswdView(OMLoginActivity activity) {

        activity.showForgetPasswdView();

    }


    /**
     * Continues the post-login checks from the real-name step, skipping the guest binding prompt.
     */
    public static void checkRealNameThenLogin(OMLoginActivity activity) {
        activity.checkRealName();
    }

    /**
     * Used by the minor-status dialog's confirm listener to complete the login.
     */
    public static void toFinishLogin(OMLoginActivity activity) {
        activity.finishLogin();
    }

    /**
     * Used by the retry dialog in handleLoginFail, and simply calls autoLogin again.
     */
    public static void retryAutoLogin(OMLoginActivity activity) {
        activity.autoLogin();
    }

    /**
     * The five message helpers here all ignore the activity argument and pass msg straight to
     * ErrorToaster.postToMainThread.
     */
    public static void showToast(OMLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    public static void showTip(OMLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    public static void showMessage(OMLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    public static void showHint(OMLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    public static void showNotice(OMLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    /**
     * Any failed third-party authorization is mapped to code 3000, so handleLoginFail shows tip3
     * and returns to the form.
     */
    @Override
    public void serviceLoginFail(String loginType) {
        OMLog.d("登录失败:" + loginType);
        handleLoginFail(loginType, 3000, "获取授权失败");
    }

    /**
     * After a third-party service authorizes, its user token is exchanged for an SDK user. The
     * progress view covers the request, and the stored real name and card are sent along. The
     * result joins the shared success or failure path under the service's loginType.
     */
    @Override
    public void serviceLoginSuccess(final String loginType, OMAccountBean omAccountBean) {

        OMLog.d("登录成功:" + loginType);

        showProgressView();

        String realName = OMGameConfig.getInstance().getRealName();
        String cardNumber = OMGameConfig.getInstance().getRealCard();

        // loginType is passed on, so success and failure reports carry it. The
        // service's user token is sent to the server.
        SdkApiClient.getInstance().thirdAuthLoginByOpenId(realName, cardNumber, omAccountBean.getUserToken(), loginType, new OMHttpResponseCallback() {

            @Override
            public void onSuccess(Object response) {

                // The response is cast straight to OMUserBean, so any other object type would
                // throw ClassCastException before onLoginSuccess runs.
                OMUserBean userBean = (OMUserBean) response;

                OMLoginActivity.onLoginSuccess(OMLoginActivity.this, loginType, userBean);
            }

            @Override
            public void onFail(int code, String msg) {

                // Failure codes from the server keep the service's loginType. That type is never
                // "auto", so they take the form-restoring branch of handleLoginFail.
                OMLoginActivity.dispatchLoginFail(OMLoginActivity.this, loginType, code, msg);
            }
        });
    }
}
