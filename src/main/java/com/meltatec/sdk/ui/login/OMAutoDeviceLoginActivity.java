/*
 * Runs the SDK login screen. It fetches the system config, may ask for runtime permissions, and
 * then logs in automatically by stored token or device id, or lets the user choose a provider,
 * email account, guest, phone or device login. Six ViewStub screens share one layout; each show
 * method hides the others and wires its own views the first time it is shown. Login paths end in
 * onLoginSuccess or onLoginFail, which then run either the post-login checks or the failure
 * feedback. State is shared through the OMGameConfig singleton, isChangeAccount and retryCount.
 */
package com.meltatec.sdk.ui.login;

import app.analytics.ErrorToaster;
import app.login.callback.AutoDeviceAccountLoginCallback;
import app.login.callback.AutoDeviceBindDialogListener;
import app.login.callback.AutoDeviceCancelDialogListener;
import app.login.callback.AutoDeviceConfigCallback;
import app.login.callback.AutoDeviceFindPasswdCallback;
import app.login.callback.AutoDeviceGuestLoginCallback;
import app.login.callback.AutoDeviceRealNameCallback;
import app.login.callback.AutoDeviceRegisterCallback;
import app.login.callback.AutoDeviceTokenLoginCallback;
import app.login.callback.AutoDeviceVerifyCallback;
import app.reward.CustomerNavigator;
import app.reward.SpeedTestRecorder;
import app.sdk.net.SdkApiClient;
import app.sdk.net.SystemConfigCallback;
import app.sdk.net.LoginUserCallback;
import app.ui.base.BaseSdkActivity;
import addiction.AddictionScheduler;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meltatec.omgbase.MBaseUtils;
import com.meltatec.omgbase.OMProvider;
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
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;
import com.meltatec.sdk.utils.KeybordUtils;
import com.meltatec.sdk.utils.RegexUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles three kinds of events: clicks and checkbox changes on its own views, IOMLoginLisenter
 * results from the provider SDKs (serviceLoginSuccess and serviceLoginFail), and EasyPermissions
 * callbacks for the runtime permission request.
 */
public class OMAutoDeviceLoginActivity extends BaseSdkActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IOMLoginLisenter, EasyPermissions.PermissionCallbacks {

    public Button registerButton;
    public LinearLayout forgetPasswdLayout;
    public EditText forgetEmailEdit;
    public Button findPasswdButton;
    public Button backLoginButton;
    public LinearLayout progressLayout;
    public LinearLayout verifiedLayout;
    public EditText verifyNameEdit;
    public EditText verifyCardEdit;
    public TextView verifiedTitleText;
    public Button verifiedSubmitButton;
    public TextView verifyCancelText;
    /**
     * Each screen is a ViewStub. The first setVisibility(VISIBLE) inflates its layout, and later
     * calls toggle the inflated view. The child views below therefore stay null until their screen
     * has been shown once.
     */
    public ViewStub progressViewStub;
    public ViewStub loginViewStub;
    public ViewStub registerViewStub;
    public ViewStub forgetPasswdViewStub;
    public ViewStub verifyViewStub;
    public ViewStub loginEmailViewStub;
    public IGoogleService googleService;
    public ITwitterService twitterService;
    public ILineService lineService;
    public IWxService wxService;
    public IFirebaseService firebaseService;
    public IFacebookService facebookService;
    /**
     * Set from the intent extra IS_CHANGE_ACCOUNT. When true, it skips the automatic login, shows
     * a working close button on the list screen, and switches onLoginFail to toasts only. It also
     * sends the final user to changeAccountSuccess instead of loginSuccess.
     */
    public boolean isChangeAccount;
    public FrameLayout loginLayout;
    public FrameLayout loginEmailLayout;
    public LinearLayout toRegisterLayout;
    public AppCompatCheckBox showLoginPasswdCheckbox;
    public EditText loginEmailEdit;
    public EditText loginPasswdEdit;
    public TextView forgetPasswdText;
    public Button loginButton;
    public LinearLayout googleLoginButton;
    public LinearLayout facebookLoginButton;
    public LinearLayout twitterLoginButton;
    public LinearLayout lineLoginButton;
    public LinearLayout visitorLoginButton;
    public LinearLayout wxLoginButton;
    public LinearLayout phoneLoginButton;
    public LinearLayout deviceLoginButton;
    public LinearLayout emailLoginButton;
    public LinearLayout userLoginProtocolLayout;
    public LinearLayout userRegisterProtocolLayout;
    public LinearLayout closeImageLayout;
    public LinearLayout emailCloseImageLayout;
    public LinearLayout registerLayout;
    public LinearLayout toLoginLayout;
    public AppCompatCheckBox showRegisterPasswdCheckbox;
    public EditText registerEmailEdit;
    public EditText registerPasswdEdit;
    /**
     * Counts how often the user retried the automatic login from a failure dialog. Once it exceeds
     * 5, onLoginFail offers a relogin button next to retry. The count is reset to 0 whenever a
     * dialog sends the user back to the list screen.
     */
    public int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_auto_device_login);
        // Each provider getter may return null. Every later use checks for null, and the list
        // screen hides the button of any missing service.
        googleService = OMProvider.getInstance().getGoogleService();
        facebookService = OMProvider.getInstance().getFacebookService();
        twitterService = OMProvider.getInstance().getTwitterService();
        lineService = OMProvider.getInstance().getLineService();
        wxService = OMProvider.getInstance().getWxService();
        firebaseService = OMProvider.getInstance().getFirebaseService();
        // Defaults to false, so a launch without the extra runs the normal first-login flow.
        isChangeAccount = getIntent().getBooleanExtra("IS_CHANGE_ACCOUNT", false);

        // The stubs are looked up before showProgressView, which reads all six of them. Calling
        // any show method before this block would dereference null stubs.
        progressViewStub = findViewById(R.id.progress_view_sub);
        loginViewStub = findViewById(R.id.login_view_sub);
        registerViewStub = findViewById(R.id.register_view_sub);
        forgetPasswdViewStub = findViewById(R.id.forget_passwd_view_sub);
        verifyViewStub = findViewById(R.id.verify_view_sub);
        loginEmailViewStub = findViewById(R.id.login_email_view_sub);

        showProgressView();

        // start is the request start time; it is handed to AutoDeviceConfigCallback together with
        // this activity. onCreate itself starts no login, so any further step has to come from
        // that callback.
        long start = System.currentTimeMillis();
        SdkApiClient client = SdkApiClient.getInstance();
        AutoDeviceConfigCallback callback = new AutoDeviceConfigCallback(this, start);
        // signParams(null) signs only the common parameters. The token refresh in
        // autoLoginWithToken adds device_id.
        client.request("/sdk/system_config/list", client.commonParams.signParams(null), client.commonParams.getHeaders(), new SystemConfigCallback(client, callback));
    }

    /**
     * Static entry point that takes the activity explicitly. If the permission step has not
     * finished and permissions are missing, it requests them with request code 6000 and returns;
     * the answer comes back through onPermissionsGranted or onPermissionsDenied. If nothing is
     * needed or everything is already held, it calls onPermissionsCompleted directly. If the step
     * finished earlier, it goes straight to checkAndStartLogin. Every path therefore reaches
     * checkAndStartLogin.
     */
    public static void checkPermissionAndLogin(OMAutoDeviceLoginActivity activity) {
        if (!OMGameConfig.getInstance().isRequestPermissionEnd()) {
            // msg keeps the no-permission log text unless permissions were needed and are already
            // held.
            String msg = "不需要申请权限";
            if (OMGameConfig.getInstance().needPermission()) {
                OMLog.d("需要申请权限");
                if (!EasyPermissions.hasPermissions(activity, OMGameConfig.getInstance().getNeedPermission())) {
                    ErrorToaster.reportAuthority("open");
                    OMLog.d("需要申请权限，开始申请权限");
                    // The user's answer arrives in onRequestPermissionsResult, which hands it to
                    // EasyPermissions.
                    EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_phone_state), 6000, OMGameConfig.getInstance().getNeedPermission());
                    return;
                }
                msg = "权限申请已经通过";
            }
            OMLog.d(msg);
            activity.onPermissionsCompleted();
        } else {
            activity.checkAndStartLogin();
        }
    }

    /**
     * All five toast helpers ignore the activity and post msg through
     * ErrorToaster.postToMainThread, so they behave identically.
     */
    public static void showWarningToast(OMAutoDeviceLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    public static void showErrorToast(OMAutoDeviceLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    public static void showInfoToast(OMAutoDeviceLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    public static void showNoticeToast(OMAutoDeviceLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    public static void showMessageToast(OMAutoDeviceLoginActivity activity, String msg) {
        ErrorToaster.postToMainThread(msg);
    }

    /**
     * Static forwarders that take the activity explicitly. The anonymous HTTP callbacks in
     * deviceLogin and serviceLoginSuccess use this pair to reach onLoginFail and onLoginSuccess.
     */
    public static void handleLoginFailure(OMAutoDeviceLoginActivity activity, String from, int code, String msg) {
        activity.onLoginFail(from, code, msg);
    }

    public static void handleLoginSuccess(OMAutoDeviceLoginActivity activity, String from, OMUserBean user) {
        activity.onLoginSuccess(from, user);
    }

    /**
     * Screen and step forwarders of the same shape. toFinishLogin is used by the adult notice in
     * showAdultVerifyPrompt.
     */
    public static void toRegisterView(OMAutoDeviceLoginActivity activity) {
        activity.showRegisterView();
    }

    public static void toLoginListView(OMAutoDeviceLoginActivity activity) {
        activity.showLoginListView();
    }

    public static void toForgetPasswdView(OMAutoDeviceLoginActivity activity) {
        activity.showForgetPasswdView();
    }

    public static void toCheckRealName(OMAutoDeviceLoginActivity activity) {
        activity.checkRealNameVerification();
    }

    public static void toFinishLogin(OMAutoDeviceLoginActivity activity) {
        activity.finishLoginSuccess();
    }

    public static void toAutoLogin(OMAutoDeviceLoginActivity activity) {
        activity.autoLoginWithToken();
    }

    /**
     * Falls back to deviceLogin when there is no stored user or the user has no token. Otherwise
     * it calls token_refresh_v2, adding the device unique id as the only extra signed parameter;
     * the result reaches AutoDeviceTokenLoginCallback through LoginUserCallback. The failure
     * dialogs use this method as their retry action, so each retry repeats the token-or-device
     * choice.
     */
    public final void autoLoginWithToken() {
        if (OMGameConfig.getInstance().getUser() == null || OMGameConfig.getInstance().getUser().getUser_token() == null) {
            deviceLogin();
        } else {
            OMLog.d("开始token自动登录");
            // Called on every pass, including retries started from a failure dialog.
            showProgressView();
            String tokenDeviceId = OMGameConfig.getInstance().getUniqueID();
            SdkApiClient client = SdkApiClient.getInstance();
            AutoDeviceTokenLoginCallback callback = new AutoDeviceTokenLoginCallback(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("device_id", tokenDeviceId);
            client.request("/sdk/auth/user/token_refresh_v2", client.commonParams.signParams(map), client.commonParams.getHeaders(), new LoginUserCallback(client, callback));
        }
    }

    /**
     * Reports the failure, then picks the feedback from the mode, the origin and the code. In
     * change-account mode it only shows a toast and then returns to a form. Otherwise it clears
     * the logged-in flag: the automatic origins get dialogs, and all other origins get toasts.
     * Code 10015 leads to a customer-service dialog on both of those paths. Example: a device_id
     * failure with code 500 and retryCount 0 shows the retry-only dialog; confirming raises
     * retryCount to 1 and calls autoLoginWithToken.
     */
    public final void onLoginFail(String from, final int code, String msg) {
        ErrorToaster.reportLoginResult(from, "failure", code);
        if (isChangeAccount) {
            // Codes 20005, 20006 and 3000 map to fixed strings. Codes 10012 and 10013 show the
            // server message as is. Any other code shows msg when it is non-empty, otherwise the
            // generic m_login_fail_tip.
            if (code == 20005) {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip1));
            } else if (code == 20006) {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip2));
            } else if (code == 10012 || code == 10013) {
                ErrorToaster.postToMainThread(msg);
            } else if (code == 3000) {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip3));
            } else if (!TextUtils.isEmpty(msg)) {
                ErrorToaster.postToMainThread(msg);
            } else {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip));
            }

            if (from == "account") {
                showLoginEmailView();
                return;
            }
        } else {
            // Because this clears isLogin, a later click on the verify cancel text takes the
            // autoLoginWithToken branch rather than the adult prompt.
            OMGameConfig.getInstance().setLogin(false);
            // Only the origins "auto" and "device_id" get blocking dialogs. Provider failures from
            // serviceLoginFail carry the provider name, so they fall through to the toast path
            // below.
            if (TextUtils.equals(from, "auto") || TextUtils.equals(from, "device_id")) {
                String title;
                String content;
                String okText;
                OMConfimDialog.ConfirmListener listener;
                // Code 402 offers only a relogin button. It reports a relogin event, resets
                // retryCount and opens the list of login methods without retrying.
                if (code == 402) {
                    title = getString(R.string.m_confirm_title);
                    content = getResources().getString(R.string.m_token_error_tip_code, code);
                    okText = getResources().getString(R.string.m_quick_login_relogin);
                    listener = new OMConfimDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ErrorToaster.reportLoginError("relogin", "device_id", "failure", code);
                            OMAutoDeviceLoginActivity activity = OMAutoDeviceLoginActivity.this;
                            activity.retryCount = 0;
                            activity.showLoginListView();
                        }
                    };
                } else {
                    // With at least two customer-service entries, code 10015 shows a two-choice
                    // dialog that opens the first or the second entry. With fewer entries it shows
                    // a dialog built from m_login_fail_tip4 and m_kf_email, whose OK closes all
                    // activities through finishAllActivity. Both cases return without retrying.
                    if (code == 10015) {
                        if (OMGameConfig.getInstance().getCustomerList() != null && OMGameConfig.getInstance().getCustomerList().size() >= 2) {
                            // The message falls back to m_login_fail_tip5 when msg is empty.
                            ErrorToaster.showConfirmDialogWithOptions(this, null,
                                    TextUtils.isEmpty(msg) ? getResources().getString(R.string.m_login_fail_tip5) : msg,
                                    OMGameConfig.getInstance().getCustomerList().get(0).getCustomerName(),
                                    OMGameConfig.getInstance().getCustomerList().get(1).getCustomerName(),
                                    new OMConfimDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            CustomerNavigator.openCustomerService(OMAutoDeviceLoginActivity.this, OMGameConfig.getInstance().getCustomerList().get(0));
                                        }
                                    }, new OMConfimDialog.CancelListener() {
                                        @Override
                                        public void onCancle() {
                                            CustomerNavigator.openCustomerService(OMAutoDeviceLoginActivity.this, OMGameConfig.getInstance().getCustomerList().get(1));
                                        }
                                    }, false, false, true);
                            return;
                        }
                        ErrorToaster.showConfirmDialog(this, getString(R.string.m_confirm_title),
                                getResources().getString(R.string.m_login_fail_tip4, getResources().getString(R.string.m_kf_email)),
                                getString(R.string.m_confirm_ok_text), new OMConfimDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        MeltatecGameSdk.getInstance().finishAllActivity();
                                    }
                                });
                        return;
                    }
                    // After more than five retries (retryCount of 6 or more), the dialog gains a
                    // relogin button that resets the count and shows the list screen. Example: at
                    // retryCount 5 the user still gets the retry-only dialog; confirming makes the
                    // count 6, and the next failure shows both buttons.
                    if (retryCount > 5) {
                        ErrorToaster.showConfirmDialogWithCallback(this, getString(R.string.m_confirm_title),
                                getResources().getString(R.string.m_quick_login_fail_tip, code),
                                getResources().getString(R.string.m_quick_login_try),
                                getResources().getString(R.string.m_quick_login_relogin), new OMConfimDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        ErrorToaster.reportLoginError("retry", "device_id", "failure", code);
                                        OMAutoDeviceLoginActivity activity = OMAutoDeviceLoginActivity.this;
                                        activity.retryCount++;
                                        activity.autoLoginWithToken();
                                    }
                                }, new OMConfimDialog.CancelListener() {
                                    @Override
                                    public void onCancle() {
                                        ErrorToaster.reportLoginError("relogin", "device_id", "failure", code);
                                        OMAutoDeviceLoginActivity activity = OMAutoDeviceLoginActivity.this;
                                        activity.retryCount = 0;
                                        activity.showLoginListView();
                                    }
                                });
                        return;
                    }
                    // Retry-only dialog. Confirming reports a retry event, increments retryCount
                    // and runs autoLoginWithToken again.
                    title = getString(R.string.m_confirm_title);
                    content = getResources().getString(R.string.m_quick_login_fail_tip, code);
                    okText = getResources().getString(R.string.m_quick_login_try);
                    listener = new OMConfimDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ErrorToaster.reportLoginError("retry", "device_id", "failure", code);
                            OMAutoDeviceLoginActivity activity = OMAutoDeviceLoginActivity.this;
                            activity.retryCount++;
                            activity.autoLoginWithToken();
                        }
                    };
                }
                // Shared dialog for the 402 case and the retry-only case. The return keeps
                // showLoginListView from running beneath it.
                ErrorToaster.showConfirmDialog(this, title, content, okText, listener);
                return;
            }
            // Toast path for every other origin. Unlike the change-account branch, an unmatched
            // code always shows the generic m_login_fail_tip here, even when msg is non-empty.
            if (code == 20005) {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip1));
            } else if (code == 20006) {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip2));
            } else if (code == 10012 || code == 10013) {
                ErrorToaster.postToMainThread(msg);
            } else if (code == 3000) {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip3));
            } else if (code == 10015) {
                if (OMGameConfig.getInstance().getCustomerList() != null && OMGameConfig.getInstance().getCustomerList().size() >= 2) {
                    ErrorToaster.showConfirmDialogWithOptions(this, null,
                            TextUtils.isEmpty(msg) ? getResources().getString(R.string.m_login_fail_tip5) : msg,
                            OMGameConfig.getInstance().getCustomerList().get(0).getCustomerName(),
                            OMGameConfig.getInstance().getCustomerList().get(1).getCustomerName(),
                            new OMConfimDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    CustomerNavigator.openCustomerService(OMAutoDeviceLoginActivity.this, OMGameConfig.getInstance().getCustomerList().get(0));
                                }
                            }, new OMConfimDialog.CancelListener() {
                                @Override
                                public void onCancle() {
                                    CustomerNavigator.openCustomerService(OMAutoDeviceLoginActivity.this, OMGameConfig.getInstance().getCustomerList().get(1));
                                }
                            }, false, false, true);
                } else {
                    ErrorToaster.showConfirmDialog(this, getString(R.string.m_confirm_title),
                            getResources().getString(R.string.m_login_fail_tip4, getResources().getString(R.string.m_kf_email)),
                            getString(R.string.m_confirm_ok_text), new OMConfimDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    MeltatecGameSdk.getInstance().finishAllActivity();
                                }
                            });
                }
                return;
            } else {
                ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip));
            }
            if (from == "account") {
                showLoginEmailView();
                return;
            }
        }
        // Default landing after a failure, so a failed provider, guest or account login brings the
        // user back to the choice of methods.
        showLoginListView();
    }

    /**
     * Stores the user, tags Firebase with the user id when that service exists, records the daily
     * speed and schedules the addiction work. It then starts the post-login chain with
     * checkUnbindPrompt, reports a success that says whether the user was newly registered, and
     * clears the first-launch flag.
     */
    public final void onLoginSuccess(String from, OMUserBean user) {
        if (firebaseService != null) {
            firebaseService.setUserId(user.getUser_id());
        }
        OMLog.d("用户登录成功id:" + user.getUser_id());
        // Must run before checkUnbindPrompt and the later steps, which read the user back from
        // OMGameConfig and dereference it without a null check.
        OMGameConfig.getInstance().setUser(user);
        SpeedTestRecorder.recordDailySpeed();
        AddictionScheduler.getInstance().scheduleWork(getApplicationContext());
        checkUnbindPrompt();
        ErrorToaster.reportLoginWithRegister(from, "success", user.isRegister());
        OMGameConfig.getInstance().setFirstLaunch(false);
    }

    /**
     * Gate that runs after the permission step. If MBaseUtils.isEnvValid fails, only a dialog is
     * shown, and its OK closes all activities. Change-account mode always starts on the list
     * screen. When anti-addiction requires verification before login and the stored real name or
     * card is empty, the verify screen comes first. Otherwise the automatic login runs.
     */
    public final void checkAndStartLogin() {
        if (MBaseUtils.isEnvValid(this)) {
            if (isChangeAccount) {
                ErrorToaster.reportLoginOpen();
                showLoginListView();
            } else if (OMGameConfig.getInstance().isAutiAddiction() && OMGameConfig.getInstance().isVerifyUserBeforeLogin() && (TextUtils.isEmpty(OMGameConfig.getInstance().getRealName()) || TextUtils.isEmpty(OMGameConfig.getInstance().getRealCard()))) {
                showVerifyView();
            } else {
                autoLoginWithToken();
            }
        } else {
            final OMConfimDialog.ConfirmListener listener = new OMConfimDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    MeltatecGameSdk.getInstance().finishAllActivity();
                }
            };
            ErrorToaster.showConfirmDialog(this, getString(R.string.m_confirm_title), getString(R.string.m_sign_tip), getString(R.string.m_confirm_ok_text), listener);
        }
    }

    /**
     * The stub must be made visible before the findViewById calls, because the register views
     * exist only after the first inflation. The null check on registerLayout makes the wiring run
     * once. The password field is given HideReturnsTransformationMethod here, so its characters
     * show until the checkbox masks them.
     */
    public final void showRegisterView() {
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.VISIBLE);
        if(registerLayout == null){
            OMLog.d("Register View 初始化");
            registerLayout = findViewById(R.id.register_layout);
            toLoginLayout = findViewById(R.id.to_login_layout);

            showRegisterPasswdCheckbox = findViewById(R.id.show_register_passwd_checkbox);
            registerEmailEdit = findViewById(R.id.register_email_edittext);
            registerPasswdEdit = findViewById(R.id.register_passwd_edittext);
            registerButton = findViewById(R.id.register_button);
            userRegisterProtocolLayout = findViewById(R.id.user_register_protocol_layout);

            userRegisterProtocolLayout.setOnClickListener(this);

            // The edit texts get click listeners so that onClick can open showInputDialog for
            // them.
            registerEmailEdit.setOnClickListener(this);
            registerPasswdEdit.setOnClickListener(this);

            toLoginLayout.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            showRegisterPasswdCheckbox.setOnCheckedChangeListener(this);

            registerPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Wires the real-name form on first show. The title string is parsed with Html.fromHtml, so it
     * may carry markup. Submit validates the input in onClick. Cancel either goes on to the adult
     * prompt or runs the automatic login, depending on isLogin.
     */
    public final void showVerifyView(){
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.VISIBLE);
        if(verifiedLayout == null){
            OMLog.d("Verify View 初始化");
            verifiedLayout = findViewById(R.id.verified_layout);
            verifyNameEdit = findViewById(R.id.verify_name_edittext);
            verifyCardEdit = findViewById(R.id.verify_card_number_edittext);
            verifiedTitleText = findViewById(R.id.verified_title_text);
            verifiedSubmitButton = findViewById(R.id.verified_submit_button);
            verifyCancelText = findViewById(R.id.verify_cancel_text);

            verifiedTitleText.setText(Html.fromHtml(getResources().getString(R.string.m_user_verify_title)));

            verifyNameEdit.setOnClickListener(this);
            verifyCardEdit.setOnClickListener(this);

            verifiedSubmitButton.setOnClickListener(this);
            verifyCancelText.setOnClickListener(this);
        }
    }

    /**
     * Wires the email login form on first show. Close returns to the list, the forget link opens
     * the reset screen, the register link opens registration, and login validates and submits in
     * onClick. showLoginPasswdCheckbox masks or reveals the password through onCheckedChanged.
     */
    public final void showLoginEmailView() {
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.VISIBLE);
        if(loginEmailLayout == null) {
            loginEmailLayout = findViewById(R.id.login_email_layout);
            toRegisterLayout = findViewById(R.id.to_register_layout);
            showLoginPasswdCheckbox = findViewById(R.id.show_login_passwd_checkbox);
            loginEmailEdit = findViewById(R.id.login_email_edittext);
            loginPasswdEdit = findViewById(R.id.login_passwd_edittext);
            forgetPasswdText = findViewById(R.id.forget_passwd_text);
            loginButton = findViewById(R.id.login_button);
            userLoginProtocolLayout = findViewById(R.id.user_login_protocol_layout);
            emailCloseImageLayout = findViewById(R.id.email_close_image_layout);

            emailCloseImageLayout.setOnClickListener(this);
            loginPasswdEdit.setOnClickListener(this);
            loginEmailEdit.setOnClickListener(this);
            userLoginProtocolLayout.setOnClickListener(this);
            showLoginPasswdCheckbox.setOnCheckedChangeListener(this);
            toRegisterLayout.setOnClickListener(this);
            forgetPasswdText.setOnClickListener(this);
            loginButton.setOnClickListener(this);
        }
    }

    /**
     * Wires the reset screen, which needs only an email. Find sends a reset request for that
     * address; back returns to the email login form.
     */
    public final void showForgetPasswdView() {
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.VISIBLE);
        if(forgetPasswdLayout == null) {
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
     * Button visibility is decided only the first time this screen is shown. It depends on
     * OMGameConfig flags and, for the five social providers, also on whether onCreate found the
     * provider service. Later calls reuse those choices, so flag changes made after the first
     * display do not update the buttons. The close button is active only in change-account mode;
     * otherwise INVISIBLE keeps its space in the layout.
     */
    public final void showLoginListView() {
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.VISIBLE);
        if(loginLayout == null) {
            OMLog.d("Login List View 初始化");
            loginLayout = findViewById(R.id.login_layout);
            visitorLoginButton = findViewById(R.id.visitor_login_button);
            deviceLoginButton = findViewById(R.id.device_login_button);
            googleLoginButton = findViewById(R.id.google_login_button);
            facebookLoginButton = findViewById(R.id.facebook_login_button);
            twitterLoginButton = findViewById(R.id.twitter_login_button);
            lineLoginButton = findViewById(R.id.line_login_button);
            wxLoginButton = findViewById(R.id.wx_login_button);
            phoneLoginButton = findViewById(R.id.phone_login_button);
            emailLoginButton = findViewById(R.id.email_login_button);
            closeImageLayout = findViewById(R.id.close_image_layout);

            visitorLoginButton.setOnClickListener(this);
            googleLoginButton.setOnClickListener(this);
            facebookLoginButton.setOnClickListener(this);
            twitterLoginButton.setOnClickListener(this);
            lineLoginButton.setOnClickListener(this);
            wxLoginButton.setOnClickListener(this);
            phoneLoginButton.setOnClickListener(this);
            deviceLoginButton.setOnClickListener(this);
            emailLoginButton.setOnClickListener(this);

            if(isChangeAccount){
                closeImageLayout.setVisibility(View.VISIBLE);
                closeImageLayout.setOnClickListener(this);
            } else {
                closeImageLayout.setVisibility(View.INVISIBLE);
            }

            if(OMGameConfig.getInstance().isFacebookLogin() && facebookService != null){
                facebookLoginButton.setVisibility(View.VISIBLE);
            } else {
                facebookLoginButton.setVisibility(View.GONE);
            }
            if(OMGameConfig.getInstance().isGoogleLogin() && googleService != null){
                googleLoginButton.setVisibility(View.VISIBLE);
            } else {
                googleLoginButton.setVisibility(View.GONE);
            }
            if(OMGameConfig.getInstance().isLineLogin() && lineService != null){
                lineLoginButton.setVisibility(View.VISIBLE);
            } else {
                lineLoginButton.setVisibility(View.GONE);
            }
            if(OMGameConfig.getInstance().isTwitterLogin() && twitterService != null) {
                twitterLoginButton.setVisibility(View.VISIBLE);
            } else {
                twitterLoginButton.setVisibility(View.GONE);
            }
            if(OMGameConfig.getInstance().isWxLogin() && wxService != null){
                wxLoginButton.setVisibility(View.VISIBLE);
            } else {
                wxLoginButton.setVisibility(View.GONE);
            }
            if(OMGameConfig.getInstance().isPhoneLogin()) {
                phoneLoginButton.setVisibility(View.VISIBLE);
            } else {
                phoneLoginButton.setVisibility(View.GONE);
            }
            if(OMGameConfig.getInstance().isYKLogin()) {
                visitorLoginButton.setVisibility(View.VISIBLE);
            } else {
                visitorLoginButton.setVisibility(View.GONE);
            }
            if(OMGameConfig.getInstance().isDeviceLogin()) {
                deviceLoginButton.setVisibility(View.VISIBLE);
            } else {
                deviceLoginButton.setVisibility(View.GONE);
            }
            if(OMGameConfig.getInstance().isAccountLogin()) {
                emailLoginButton.setVisibility(View.VISIBLE);
            } else {
                emailLoginButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The progress layout gets a click listener, so taps on it are consumed and reach onClick.
     * There its id matches no branch and nothing happens.
     */
    public final void showProgressView() {
        progressViewStub.setVisibility(View.VISIBLE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        if(progressLayout == null){
            OMLog.d("Progress View 初始化");
            progressLayout = findViewById(R.id.progress_layout);
            progressLayout.setOnClickListener(this);
        }
    }

    /**
     * Every click first needs a network connection from the base class and must pass
     * CheckDoubleClickUtil. Failing either one only logs a message, so a click without network has
     * no visible effect. The handler then dispatches on view id: navigation links, the protocol
     * links, validated form submissions, provider logins, the phone login activity, real-name
     * submit and cancel, and fields that open the input dialog.
     */
    @Override
    public void onClick(View v) {
        OMLog.d("onClick id:" + v.getId());
        String logMessage = "fast double click";
        if (!this.checkNetworkConnected()) {
            logMessage = "net has error";
        } else {
            if (!CheckDoubleClickUtil.isFastDoubleClick()) {
                if (v.getId() == R.id.to_register_layout) {
                    OMLog.d("to register view");
                    this.showRegisterView();
                } else if (v.getId() == R.id.close_image_layout) {
                    OMLog.d("close page");
                    this.finish();
                } else if (v.getId() != R.id.user_login_protocol_layout && v.getId() != R.id.user_register_protocol_layout) {
                    if (v.getId() == R.id.to_login_layout) {
                        OMLog.d("to login view");
                        this.showLoginEmailView();
                    } else if (v.getId() == R.id.back_login_button) {
                        this.showLoginEmailView();
                    } else {
                        if (v.getId() == R.id.forget_passwd_text) {
                            this.showForgetPasswdView();
                            return;
                        }
                        // Checks for an empty email, then for a valid format. Each failure shows a
                        // toast and refocuses the field without sending a request. On success the
                        // keyboard is hidden and progress is shown before findPassword runs.
                        if (v.getId() == R.id.find_passwd_button) {
                            String email = this.forgetEmailEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(email)) {
                                OMLog.d("邮箱不能为空");
                                ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip1));
                                this.forgetEmailEdit.requestFocus();
                            } else if (!RegexUtils.checkEmail(email)) {
                                OMLog.d("邮箱地址不合法");
                                ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip3));
                                this.forgetEmailEdit.requestFocus();
                            } else {
                                KeybordUtils.hideSoftInput(this);
                                OMLog.d("验证通过开始找回密码请求");
                                this.showProgressView();
                                SdkApiClient.getInstance().findPassword(email, new AutoDeviceFindPasswdCallback(this));
                            }
                        } else if (v.getId() == R.id.register_button) {
                            String email = this.registerEmailEdit.getText().toString().trim();
                            String passwd = this.registerPasswdEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(email)) {
                                OMLog.d("用户名不能为空");
                                ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip1));
                            } else if (TextUtils.isEmpty(passwd)) {
                                OMLog.d("密码不能为空");
                                ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip2));
                            } else if (!RegexUtils.checkEmail(email)) {
                                OMLog.d("邮箱地址不合法");
                                ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip3));
                                this.registerEmailEdit.requestFocus();
                            } else if (!RegexUtils.checkPasswdLength(passwd)) {
                                OMLog.d("密码不合法");
                                ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip4));
                                this.registerPasswdEdit.setText("");
                                this.registerPasswdEdit.requestFocus();
                            } else {
                                OMLog.d("验证通过开始注册请求");
                                KeybordUtils.hideSoftInput(this);
                                this.showProgressView();
                                String realName = OMGameConfig.getInstance().getRealName();
                                String realCard = OMGameConfig.getInstance().getRealCard();
                                SdkApiClient.getInstance().ykRegister(realName, realCard, email, passwd, new AutoDeviceRegisterCallback(this));
                            }
                        } else if (v.getId() != R.id.email_login_button) {
                            if (v.getId() == R.id.email_close_image_layout) {
                                this.showLoginListView();
                            } else if (v.getId() == R.id.device_login_button) {
                                // Device login from the list screen uses the same request as the
                                // automatic fallback. Its failures therefore also get the
                                // automatic retry dialogs.
                                ErrorToaster.reportLoginClick("device_id");
                                this.deviceLogin();
                            } else if (v.getId() == R.id.login_button) {
                                ErrorToaster.reportLoginClick("account");
                                String email = this.loginEmailEdit.getText().toString().trim();
                                String passwd = this.loginPasswdEdit.getText().toString().trim();
                                if (TextUtils.isEmpty(email)) {
                                    OMLog.d("用户名不能为空");
                                    ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip1));
                                    this.loginEmailEdit.requestFocus();
                                } else if (TextUtils.isEmpty(passwd)) {
                                    OMLog.d("密码不能为空");
                                    ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip2));
                                    this.loginPasswdEdit.requestFocus();
                                } else if (!RegexUtils.checkEmail(email)) {
                                    OMLog.d("邮箱地址不合法");
                                    ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip3));
                                    this.loginEmailEdit.requestFocus();
                                } else if (!RegexUtils.checkPasswdLength(passwd)) {
                                    OMLog.d("密码不合法");
                                    ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_account_login_tip4));
                                    this.loginPasswdEdit.setText("");
                                    this.loginPasswdEdit.requestFocus();
                                } else {
                                    KeybordUtils.hideSoftInput(this);
                                    OMLog.d("验证通过开始登录请求");
                                    this.showProgressView();
                                    String realName = OMGameConfig.getInstance().getRealName();
                                    String realCard = OMGameConfig.getInstance().getRealCard();
                                    SdkApiClient.getInstance().thirdAuthLogin(realName, realCard, email, passwd, new AutoDeviceAccountLoginCallback(this));
                                }
                            } else if (v.getId() == R.id.visitor_login_button) {
                                ErrorToaster.reportLoginClick("yk");
                                OMLog.d("开始游客登录");
                                this.showProgressView();
                                String realName = OMGameConfig.getInstance().getRealName();
                                String realCard = OMGameConfig.getInstance().getRealCard();
                                SdkApiClient.getInstance().ykAccountLogin(realName, realCard, new AutoDeviceGuestLoginCallback(this));
                            } else if (v.getId() == R.id.google_login_button) {
                                ErrorToaster.reportLoginClick("gp");
                                if (this.googleService != null) {
                                    this.googleService.login(this, OMGameConfig.getInstance().getGoogleClientId(), "gp", this);
                                }
                            } else if (v.getId() == R.id.facebook_login_button) {
                                ErrorToaster.reportLoginClick("fc");
                                if (this.facebookService != null) {
                                    this.facebookService.login(this, "fc", this);
                                }
                            } else if (v.getId() == R.id.twitter_login_button) {
                                ErrorToaster.reportLoginClick("tw");
                                if (this.twitterService != null) {
                                    this.twitterService.login(this, OMGameConfig.getInstance().getTwitterKey(), OMGameConfig.getInstance().getTwitterSecret(), "tw", this);
                                }
                            } else if (v.getId() == R.id.line_login_button) {
                                ErrorToaster.reportLoginClick("ln");
                                if (this.lineService != null) {
                                    this.lineService.login(this, OMGameConfig.getInstance().getLineChannelId(), "ln", this);
                                }
                            } else if (v.getId() == R.id.wx_login_button) {
                                ErrorToaster.reportLoginClick("wx");
                                if (this.wxService != null) {
                                    this.wxService.login(this, OMGameConfig.getInstance().getWxAppId(), "wx", this);
                                }
                            } else if (v.getId() == R.id.phone_login_button) {
                                this.showProgressView();
                                ErrorToaster.reportLoginClick("phone_code");
                                Intent intent = new Intent(this, OMPhoneLoginActivity.class);
                                intent.putExtra("isLogin", true);
                                this.startActivityForResult(intent, 2007);
                            } else {
                                // Name and card are not trimmed. The card must be 15 or 18
                                // characters long and pass the matching RegexUtils check; any
                                // length or format failure shows m_verified_tip16. Example: a
                                // 17-character number fails the length test before any regex runs.
                                // When the user is already logged in, ageVerified verifies that
                                // user. Otherwise ageVerifiedV2 sends the device unique id, and
                                // its callback gets the name and card.
                                if (v.getId() == R.id.verified_submit_button) {
                                    String name = this.verifyNameEdit.getText().toString();
                                    String cardNumber = this.verifyCardEdit.getText().toString();
                                    if (TextUtils.isEmpty(name)) {
                                        ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_verified_tip1));
                                    } else if (TextUtils.isEmpty(cardNumber)) {
                                        ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_verified_tip2));
                                    } else if (cardNumber.length() == 15 || cardNumber.length() == 18) {
                                        if (cardNumber.length() == 15 && !RegexUtils.isIDCard15(cardNumber)) {
                                            ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_verified_tip16));
                                            return;
                                        }
                                        if (cardNumber.length() == 18 && !RegexUtils.isIDCard18(cardNumber)) {
                                            ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_verified_tip16));
                                            return;
                                        }
                                        this.showProgressView();
                                        if (OMGameConfig.getInstance().isLogin()) {
                                            SdkApiClient.getInstance().ageVerified(cardNumber, name, new AutoDeviceVerifyCallback(this));
                                            return;
                                        }
                                        SdkApiClient.getInstance().ageVerifiedV2(cardNumber, name, OMGameConfig.getInstance().getUniqueID(), new AutoDeviceRealNameCallback(this, name, cardNumber));
                                        return;
                                    } else {
                                        ErrorToaster.postToMainThread(this.getResources().getString(R.string.m_verified_tip16));
                                    }
                                } else {
                                    // When the user is logged in, cancelling skips verification
                                    // and goes to the adult prompt. Before login, cancelling
                                    // starts the automatic login anyway.
                                    if (v.getId() == R.id.verify_cancel_text) {
                                        if (OMGameConfig.getInstance().isLogin()) {
                                            this.showAdultVerifyPrompt();
                                        } else {
                                            this.autoLoginWithToken();
                                        }
                                        return;
                                    }
                                    // Tapping a field opens showInputDialog with the field id, its
                                    // current text, a hint and an input type. The name and card
                                    // fields keep TYPE_CLASS_TEXT, while the email and password
                                    // fields use their variation constants.
                                    if (v.getId() == R.id.login_email_edittext || v.getId() == R.id.login_passwd_edittext || v.getId() == R.id.verify_name_edittext || v.getId() == R.id.verify_card_number_edittext || v.getId() == R.id.register_email_edittext || v.getId() == R.id.register_passwd_edittext || v.getId() == R.id.forget_email_edittext) {
                                        String text = "";
                                        int inputType = InputType.TYPE_CLASS_TEXT;
                                        String hint = "";
                                        if (v.getId() == R.id.login_email_edittext) {
                                            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                                            text = this.loginEmailEdit.getText().toString();
                                            hint = this.getString(R.string.m_account_login_input_user_hint);
                                        } else if (v.getId() == R.id.login_passwd_edittext) {
                                            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD;
                                            text = this.loginPasswdEdit.getText().toString();
                                            hint = this.getString(R.string.m_account_login_input_passwd_hint);
                                        } else if (v.getId() == R.id.verify_name_edittext) {
                                            text = this.verifyNameEdit.getText().toString();
                                            hint = this.getString(R.string.m_verified_card_name_hint);
                                        } else if (v.getId() == R.id.verify_card_number_edittext) {
                                            text = this.verifyCardEdit.getText().toString();
                                            hint = this.getString(R.string.m_verified_card_number_hint);
                                        } else if (v.getId() == R.id.register_email_edittext) {
                                            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                                            text = this.registerEmailEdit.getText().toString();
                                            hint = this.getString(R.string.m_account_login_input_user_hint);
                                        } else if (v.getId() == R.id.register_passwd_edittext) {
                                            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD;
                                            text = this.registerPasswdEdit.getText().toString();
                                            hint = this.getString(R.string.m_account_login_input_passwd_hint);
                                        } else if (v.getId() == R.id.forget_email_edittext) {
                                            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                                            text = this.forgetEmailEdit.getText().toString();
                                            hint = this.getString(R.string.m_account_login_input_user_hint);
                                        }
                                        showInputDialog(this, v.getId(), inputType, hint, text);
                                        return;
                                    }
                                    // Any other id, including the progress layout, is ignored.
                                    return;
                                }
                            }
                        } else {
                            this.showLoginEmailView();
                        }
                        return;
                    }
                } else {
                    OMLog.d("open url");
                    String url = OMGameConfig.getInstance().getJudgeUrl();
                    CustomerNavigator.openWebPage(this, url, this.getString(R.string.m_user_protocol_text));
                }
                return;
            }
        }
        OMLog.d(logMessage);
    }

    /**
     * Decides whether a guest (isYk) user sees a prompt to bind the account. The first guest login
     * only records firstLoginTime. After more than a week has passed since then, the prompt shows
     * at most once per calendar day and at most three times in total, counted by ykTipTime.
     * Example: first login eight days ago, last tip yesterday, ykTipTime 2. The count becomes 3,
     * the time is saved and the dialog shows. On the next day 3 is not below 3, so no tip appears.
     */
    public final void checkUnbindPrompt() {
        boolean showTip = false;
        if (OMGameConfig.getInstance().getUser().isYk()) {
            OMLog.d("当前用户是游客，提示绑定账户");
            long firstLoginTime = OMGameConfig.getInstance().getFirstLoginTime();
            if (firstLoginTime <= 0) {
                OMGameConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
                OMLog.d("首次登录成功,不提示");
                OMLog.d("当前用户是游客，检查实名认证");
            } else {
                OMLog.d("当前用户是游客，不是首次登录");
                if (System.currentTimeMillis() - firstLoginTime > DateUtils.WEEK_IN_MILLIS) {
                    OMLog.d("当前用户是游客，距离首次登录大于7天");
                    // Days are compared as yyyy-MM-dd strings in the default time zone. The
                    // once-a-day limit therefore follows calendar dates rather than a 24-hour
                    // window.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    long ykTipLastTime = OMGameConfig.getInstance().getYkTipLastTime();
                    String lastTipDateStr = format.format(new Date(ykTipLastTime));
                    String currentDateStr = format.format(new Date(System.currentTimeMillis()));
                    OMLog.d("lastTipDateStr:" + lastTipDateStr);
                    OMLog.d("currentDateStr:" + currentDateStr);
                    if (currentDateStr.equals(lastTipDateStr)) {
                        OMLog.d("当前用户是游客，今天已经提醒过了");
                    } else {
                        int ykTipTime = OMGameConfig.getInstance().getYkTipTime();
                        if (ykTipTime < 3) {
                            OMGameConfig.getInstance().setYkTipTime(ykTipTime + 1);
                            OMGameConfig.getInstance().setYkTipLastTime(System.currentTimeMillis());
                            showTip = true;
                            OMLog.d("当前用户是游客，显示提醒");
                        } else {
                            OMLog.d("当前用户是游客，提醒次数已经大于三次了");
                        }
                    }
                } else {
                    OMLog.d("当前用户是游客，距离首次登录小于7天");
                }
            }
        } else {
            OMLog.d("当前用户是不是游客，检查实名认证");
        }
        // When the tip shows, its two buttons go to AutoDeviceBindDialogListener and
        // AutoDeviceCancelDialogListener, and checkRealNameVerification is not called here.
        // Without a tip the chain continues at once.
        if (showTip) {
            ErrorToaster.showConfirmDialogWithCallback(this, this.getString(R.string.m_confirm_title), this.getString(R.string.m_pay_unbind_tip), this.getString(R.string.m_pay_unbind_tip_ok), this.getString(R.string.m_pay_unbind_tip_cancel), new AutoDeviceBindDialogListener(this), new AutoDeviceCancelDialogListener(this));
        } else {
            this.checkRealNameVerification();
        }
    }

    /**
     * Logs in with the device unique id as the open id and the origin device_id, sending the
     * stored real name and card. Both outcomes go through the static forwarders, so a failure
     * lands in the automatic-dialog branch of onLoginFail.
     */
    public final void deviceLogin() {
        OMLog.d("开始设备号登录");
        this.showProgressView();
        String realName = OMGameConfig.getInstance().getRealName();
        String realCard = OMGameConfig.getInstance().getRealCard();
        String uniqueId = OMGameConfig.getInstance().getUniqueID();
        SdkApiClient.getInstance().thirdAuthLoginByOpenId(realName, realCard, uniqueId, "device_id", new OMHttpResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                OMAutoDeviceLoginActivity.handleLoginSuccess(OMAutoDeviceLoginActivity.this, "device_id", (OMUserBean)obj);
            }

            @Override
            public void onFail(int code, String msg) {
                OMAutoDeviceLoginActivity.handleLoginFailure(OMAutoDeviceLoginActivity.this, "device_id", code, msg);
            }
        });
    }

    /**
     * Runs after a grant or a denial, or when no request was needed. Setting the end flag first
     * makes any later checkPermissionAndLogin call go straight to checkAndStartLogin. The
     * permission-dependent services are initialised whatever the user chose.
     */
    public final void onPermissionsCompleted() {
        OMLog.d("权限申请完成");
        OMGameConfig.getInstance().setRequestPermissionEnd(true);
        OMProvider.getInstance().initNeedPermissionService(MeltatecGameSdk.getInstance().getApplication(), OMGameConfig.getInstance().isDebug());
        this.checkAndStartLogin();
    }

    /**
     * Converts the stored user with ErrorToaster.toOMUser and reports it as either a
     * change-account or a normal login. It then starts the addiction timer and closes the SDK
     * activities.
     */
    public final void finishLoginSuccess() {
        OMUserBean user = OMGameConfig.getInstance().getUser();
        if (this.isChangeAccount) {
            OMSdkCallbackManager.getInstance().changeAccountSuccess(ErrorToaster.toOMUser(user));
        } else {
            OMSdkCallbackManager.getInstance().loginSuccess(ErrorToaster.toOMUser(user));
        }
        AddictionScheduler.getInstance().startAddictionTimer();
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }

    /**
     * With anti-addiction on, a user whose authentication_status is 1 and whose age_status is
     * false sees a notice first; confirming it calls finishLoginSuccess through toFinishLogin. Any
     * other combination finishes at once. A stored user is required, since getUser() is
     * dereferenced without a check.
     */
    public final void showAdultVerifyPrompt() {
        OMLog.d("检查未成年提示");
        OMUserBean user = OMGameConfig.getInstance().getUser();
        if (OMGameConfig.getInstance().isAutiAddiction() && user.getAuthentication_status() == 1 && !user.isAge_status()) {
            OMConfimDialog.ConfirmListener listener = new OMConfimDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    OMAutoDeviceLoginActivity.toFinishLogin(OMAutoDeviceLoginActivity.this);
                }
            };
            ErrorToaster.showConfirmDialogWithFlag(this, this.getString(R.string.m_confirm_title), this.getString(R.string.m_verified_tip12), this.getString(R.string.m_verified_tip13), listener, true);
        } else {
            this.finishLoginSuccess();
        }
    }

    /**
     * Every result is offered to each provider service that exists; Google and Line also receive
     * their tag and this listener. After that, request code 2000 continues the chain at the
     * real-name check, 2001 goes to the adult prompt, and 2007 handles the phone login started in
     * onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.googleService != null) {
            this.googleService.onActivityResult(requestCode, resultCode, data, "gp", this);
        }
        if (this.facebookService != null) {
            this.facebookService.onActivityResult(requestCode, resultCode, data);
        }
        if (this.twitterService != null) {
            this.twitterService.onActivityResult(requestCode, resultCode, data);
        }
        if (this.lineService != null) {
            this.lineService.onActivityResult(requestCode, resultCode, data, "ln", this);
        }
        if (requestCode == 2000) {
            OMLog.d("绑定页面完成，检查实名认证");
            this.checkRealNameVerification();
        }

        if (requestCode == 2001) {
            OMLog.d("实名认证完成，关闭登录页面");
            this.showAdultVerifyPrompt();
        }
        if (requestCode != 2007) {
            return;
        }
        // The user passed on result 2008 is read from OMGameConfig, so onLoginSuccess works with
        // whatever is stored there. Any other result code returns to the list screen.
        if (resultCode == 2008) {
            OMLog.d("手机账户登录成功");
            this.onLoginSuccess("phone_code", OMGameConfig.getInstance().getUser());
        } else {
            this.showLoginListView();
        }
    }

    /**
     * Checked shows the password characters (HideReturnsTransformationMethod) and unchecked masks
     * them. Ids other than the two password checkboxes return at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditText passwdEdit;
        TransformationMethod transformation;
        if (buttonView.getId() != R.id.show_login_passwd_checkbox) {
            if (buttonView.getId() != R.id.show_register_passwd_checkbox) return;

            OMLog.d("显示关闭注册密码");
            passwdEdit = this.registerPasswdEdit;
            if (!isChecked) {
                transformation = PasswordTransformationMethod.getInstance();
            } else {
                transformation = HideReturnsTransformationMethod.getInstance();
            }

        } else {
            OMLog.d("显示关闭登录密码");
            passwdEdit = this.loginPasswdEdit;
            if (!isChecked) {
                transformation = PasswordTransformationMethod.getInstance();
            } else {
                transformation = HideReturnsTransformationMethod.getInstance();
            }
        }

        // passwdEdit is always set when this line is reached, because unknown ids returned
        // earlier. Each checkbox was wired in the same lazy block as its password field.
        passwdEdit.setTransformationMethod(transformation);
    }

    /**
     * Facebook is the only service given a teardown call; the other references are just set to
     * null. A result that arrives later finds null services and skips them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.googleService != null) {
            this.googleService = null;
        }
        if (this.twitterService != null) {
            this.twitterService = null;
        }
        if (this.facebookService != null) {
            this.facebookService.onDestory();
            this.facebookService = null;
        }
        if (this.lineService != null) {
            this.lineService = null;
        }
        if (this.wxService != null) {
            this.wxService = null;
        }
        if (this.firebaseService != null) {
            this.firebaseService = null;
        }
    }

    /**
     * The Back key is consumed, so Back never dismisses this screen; other keys go to the default
     * handling.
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
     * A denial still continues the flow through onPermissionsCompleted. If a permission was
     * permanently denied, the app settings dialog is shown too, but login goes on without waiting
     * for it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        OMLog.d("onPermissionsDenied:" + requestCode + ":" + perms.size());
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            ErrorToaster.reportAuthority("not_asking");
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            ErrorToaster.reportAuthority("deny");
        }
        this.onPermissionsCompleted();
    }

    /**
     * A grant is reported and then follows the same continuation as a denial.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        OMLog.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
        ErrorToaster.reportAuthority("allow");
        this.onPermissionsCompleted();
    }

    /**
     * Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Step between the bind prompt and the adult prompt. It logs whether real-name status is
     * incomplete or the system is off, and every branch continues to showAdultVerifyPrompt.
     */
    public final void checkRealNameVerification() {
        OMUserBean user = OMGameConfig.getInstance().getUser();
        if (OMGameConfig.getInstance().isAutiAddiction() && !OMGameConfig.getInstance().isVerifyUserBeforeLogin()) {
            if (user.getAuthentication_status() != 1) {
                OMLog.d("当前未完成实名认证，提示将打开实名认证页面");
            }
        } else {
            OMLog.d("实名认证系统关闭");
        }
        this.showAdultVerifyPrompt();
    }

    /**
     * Provider failures are passed on with code 3000, which onLoginFail turns into
     * m_login_fail_tip3. Provider names are neither auto nor device_id, so the user gets a toast
     * and the list screen.
     */
    @Override
    public void serviceLoginFail(String provider) {
        OMLog.d("登录失败:" + provider);
        this.onLoginFail(provider, 3000, "获取授权失败");
    }

    /**
     * Trades the provider's user token for an SDK login through thirdAuthLoginByOpenId, using the
     * provider name as the origin. The final provider parameter is captured by the anonymous
     * callback, so both the success and the failure are reported under that name.
     */
    @Override
    public void serviceLoginSuccess(final String provider, OMAccountBean bean) {
        OMLog.d("登录成功:" + provider);
        this.showProgressView();
        String realName = OMGameConfig.getInstance().getRealName();
        String realCard = OMGameConfig.getInstance().getRealCard();
        SdkApiClient.getInstance().thirdAuthLoginByOpenId(realName, realCard, bean.getUserToken(), provider, new OMHttpResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                OMUserBean user = (OMUserBean) obj;
                OMAutoDeviceLoginActivity.handleLoginSuccess(OMAutoDeviceLoginActivity.this, provider, user);
            }

            @Override
            public void onFail(int code, String msg) {
                OMAutoDeviceLoginActivity.handleLoginFailure(OMAutoDeviceLoginActivity.this, provider, code, msg);
            }
        });
    }
}
