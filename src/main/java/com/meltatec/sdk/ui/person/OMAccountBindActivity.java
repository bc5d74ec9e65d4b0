/*
 * Shows which sign-in methods are linked to the current game user and lets the user link or unlink
 * them. On create it fetches the bind list from the server, fills one status text per method, and
 * hides methods that the game config or a missing provider service does not support. Three panels
 * (progress, error, list) are switched so that only one shows at a time. Tapping an unlinked item
 * starts that provider's login, whose result comes back through serviceLoginSuccess or
 * serviceLoginFail, or opens a sub-screen whose result arrives in onActivityResult; tapping a
 * linked item asks for confirmation and calls the unbind endpoint. The bound flags written by each
 * load decide which path a tap takes.
 */
package com.meltatec.sdk.ui.person;

import app.sdk.net.BindListCallback;
import app.sdk.net.SdkApiClient;
import app.sdk.net.LoggingLoginCallback;
import app.ui.base.BaseSdkActivity;
import app.person.question.BindAccountCallback;
import app.person.question.BindUserInfoCallback;
import app.analytics.ErrorToaster;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.lisenter.IOMLoginLisenter;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMBindStatusBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;
import com.meltatec.sdk.ui.login.OMSetAccountActivity;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;

import java.util.HashMap;
import java.util.List;

public class OMAccountBindActivity extends BaseSdkActivity implements View.OnClickListener, IOMLoginLisenter {
    /**
     * One row per sign-in method; each row is its own click target, and onClick dispatches on the
     * view id.
     */
    public LinearLayout facebookItemLayout, googleItemLayout, phoneItemLayout, twitterItemLayout, lineItemLayout, wxItemLayout, accountItemLayout;
    /**
     * Exactly one of these three is visible after showProgress or showBindList; the load failure
     * path shows errorLayout, and tapping it reloads.
     */
    public LinearLayout bindListLayout, progressBarLayout, errorLayout;
    public LinearLayout backLayout;
    /**
     * Provider services come from OMProvider and may be null when a provider is not present; every
     * use below checks for null first.
     */
    public IGoogleService googleService;
    public IFacebookService facebookService;
    public ILineService lineService;
    public TextView facebookStatusText, googleStatusText, twitterStatusText, lineStatusText, phoneStatusText, wxStatusText, accountStatusText;
    public ITwitterService twitterService;
    public IWxService wxService;
    /**
     * Last list received from the bind-list endpoint; replaced on each successful load.
     */
    public List<OMBindStatusBean> bindStatusList;
    /**
     * Bound flags are rewritten on each successful load and decide what a tap does: true leads to
     * unbind (or a tip for account and phone), false leads to a bind attempt.
     */
    public boolean googleBound = false;
    public boolean facebookBound = false;
    public boolean twitterBound = false;
    public boolean lineBound = false;
    public boolean accountBound = false;
    public boolean wxBound = false;
    public boolean phoneBound = false;

    /**
     * Takes the activity as a parameter so outside callback objects can drive it; shows a toast
     * chosen by the server error code, then returns from the progress panel to the list.
     */
    public static void onUnbindFail(OMAccountBindActivity activity, int code) {
        OMLog.d("解除绑定失败");
        Resources resources;
        int messageId;
        // 20017 has its own tip; every other code gets the generic failure text
        if (code == 20017) {
            resources = activity.getResources();
            messageId = R.string.m_unbind_tip1;
        } else {
            resources = activity.getResources();
            messageId = R.string.m_unbind_fail;
        }
        ErrorToaster.postToMainThread(resources.getString(messageId));
        activity.showBindList();
    }

    /**
     * Reloading shows the progress panel, then the refreshed list, so the unbound item's text and
     * flag update before the user can tap it again.
     */
    public static void onUnbindSuccess(OMAccountBindActivity activity) {
        activity.loadBindStatus();
        ErrorToaster.postToMainThread(activity.getResources().getString(R.string.m_unbind_success));
    }

    /**
     * Static wrappers that let callback objects holding only the activity reference trigger a
     * reload or restore the list panel.
     */
    public static void refreshBindStatus(OMAccountBindActivity activity) {
        activity.loadBindStatus();
    }

    public static void restoreBindList(OMAccountBindActivity activity) {
        activity.showBindList();
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call; services are fetched first so
        // loadBindStatus can test them for visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_account_bind);
        googleService = OMProvider.getInstance().getGoogleService();
        facebookService = OMProvider.getInstance().getFacebookService();
        twitterService = OMProvider.getInstance().getTwitterService();
        lineService = OMProvider.getInstance().getLineService();
        wxService = OMProvider.getInstance().getWxService();
        backLayout = findViewById(R.id.back_layout);
        bindListLayout = findViewById(R.id.bind_list_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        facebookItemLayout = findViewById(R.id.facebook_bind_item_layout);
        googleItemLayout = findViewById(R.id.google_bind_item_layout);
        facebookStatusText = findViewById(R.id.facebook_bind_status_text);
        googleStatusText = findViewById(R.id.google_bind_status_text);
        twitterItemLayout = findViewById(R.id.twitter_bind_item_layout);
        lineItemLayout = findViewById(R.id.line_bind_item_layout);
        accountItemLayout = findViewById(R.id.account_bind_item_layout);
        twitterStatusText = findViewById(R.id.twitter_bind_status_text);
        lineStatusText = findViewById(R.id.line_bind_status_text);
        accountStatusText = findViewById(R.id.account_bind_status_text);
        errorLayout = findViewById(R.id.error_layout);
        wxItemLayout = findViewById(R.id.wx_bind_item_layout);
        wxStatusText = findViewById(R.id.wx_bind_status_text);
        phoneItemLayout = findViewById(R.id.phone_item_layout);
        phoneStatusText = findViewById(R.id.aliyun_phone_bind_status_text);
        // Listeners are registered before the first load, so a tap can arrive while progress is
        // shown; onClick then still acts on the default false flags.
        errorLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        facebookItemLayout.setOnClickListener(this);
        googleItemLayout.setOnClickListener(this);
        twitterItemLayout.setOnClickListener(this);
        lineItemLayout.setOnClickListener(this);
        accountItemLayout.setOnClickListener(this);
        wxItemLayout.setOnClickListener(this);
        phoneItemLayout.setOnClickListener(this);
        // Initial fetch; progress stays visible until the request succeeds or fails.
        loadBindStatus();
    }

    /**
     * Shows progress, then requests the bind list with signed common params and no extra fields;
     * BindListCallback wraps the anonymous callback and hands it the parsed result.
     */
    public final void loadBindStatus() {
        showProgress();
        SdkApiClient client = SdkApiClient.getInstance();
        OMHttpResponseCallback callback = new OMHttpResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The data is cast to a list of bind beans without a check, so BindListCallback
                // must deliver that type.
                List<OMBindStatusBean> bindList = (List<OMBindStatusBean>) data;
                bindStatusList = bindList;
                String googleReportId = null;
                String facebookReportId = null;
                String lineReportId = null;
                String twitterReportId = null;
                String accountReportId = null;
                String wxReportId = null;
                String phoneReportId = null;
                // Each bean sets the flag and id of the method whose type code matches. If a code
                // appears twice, the later bean wins. A method missing from the list keeps its
                // flag from an earlier load, while its local id stays null.
                for (OMBindStatusBean bean : bindStatusList) {
                    if (bean.getTypeName().equals("gp")) {
                        googleBound = bean.getReportStatus() == 1;
                        googleReportId = bean.getStringNumber();
                    }
                    if (bean.getTypeName().equals("fc")) {
                        facebookBound = bean.getReportStatus() == 1;
                        facebookReportId = bean.getStringNumber();
                    }
                    if (bean.getTypeName().equals("tw")) {
                        twitterBound = bean.getReportStatus() == 1;
                        twitterReportId = bean.getStringNumber();
                    }
                    if (bean.getTypeName().equals("ln")) {
                        lineBound = bean.getReportStatus() == 1;
                        lineReportId = bean.getStringNumber();
                    }
                    if (bean.getTypeName().equals("account")) {
                        accountBound = bean.getReportStatus() == 1;
                        accountReportId = bean.getStringNumber();
                    }
                    if (bean.getTypeName().equals("wx")) {
                        wxBound = bean.getReportStatus() == 1;
                        wxReportId = bean.getStringNumber();
                    }
                    // Both phone codes write the same flag, so when both are present the one later
                    // in the list decides phoneBound.
                    if (bean.getTypeName().equals("ali_phone") || bean.getTypeName().equals("phone_code")) {
                        phoneBound = bean.getReportStatus() == 1;
                        phoneReportId = bean.getStringNumber();
                    }

                }

                // Status text rule, the same for each method: if bound with a non-empty id, show
                // the id; if bound with a null or empty id, show the generic bound text; if not
                // bound, show the unbound text. For example, status 1 with id "abc" shows "abc",
                // and status 0 shows the unbound text whatever the id.
                if (googleBound) {
                    if (!TextUtils.isEmpty(googleReportId)) {
                        googleStatusText.setText(googleReportId);
                    } else {
                        googleStatusText.setText(getResources().getString(R.string.m_already_bind_status));
                    }
                } else {
                    googleStatusText.setText(getResources().getString(R.string.m_unbind_status));
                }
                if (facebookBound) {
                    if (!TextUtils.isEmpty(facebookReportId)) {
                        facebookStatusText.setText(facebookReportId);
                    } else {
                        facebookStatusText.setText(getResources().getString(R.string.m_already_bind_status));
                    }
                } else {
                    facebookStatusText.setText(getResources().getString(R.string.m_unbind_status));
                }
                if (lineBound) {
                    if (!TextUtils.isEmpty(lineReportId)) {
                        lineStatusText.setText(lineReportId);
                    } else {
                        lineStatusText.setText(getResources().getString(R.string.m_already_bind_status));
                    }
                } else {
                    lineStatusText.setText(getResources().getString(R.string.m_unbind_status));
                }
                if (twitterBound) {
                    if (!TextUtils.isEmpty(twitterReportId)) {
                        twitterStatusText.setText(twitterReportId);
                    } else {
                        twitterStatusText.setText(getResources().getString(R.string.m_already_bind_status));
                    }
                } else {
                    twitterStatusText.setText(getResources().getString(R.string.m_unbind_status));
                }

                if (accountBound) {
                    if (!TextUtils.isEmpty(accountReportId)) {
                        accountStatusText.setText(accountReportId);
                    } else {
                        accountStatusText.setText(getResources().getString(R.string.m_already_bind_status));
                    }
                } else {
                    accountStatusText.setText(getResources().getString(R.string.m_unbind_status));
                }

                if (wxBound) {
                    if (!TextUtils.isEmpty(wxReportId)) {
                        wxStatusText.setText(wxReportId);
                    } else {
                        wxStatusText.setText(getResources().getString(R.string.m_already_bind_status));
                    }
                } else {
                    wxStatusText.setText(getResources().getString(R.string.m_unbind_status));
                }

                if (phoneBound) {
                    if (!TextUtils.isEmpty(phoneReportId)) {
                        phoneStatusText.setText(phoneReportId);
                    } else {
                        phoneStatusText.setText(getResources().getString(R.string.m_already_bind_status));
                    }
                } else {
                    phoneStatusText.setText(getResources().getString(R.string.m_unbind_status));
                }

                // A provider row is shown only when the game config enables that login and its
                // service exists; phone needs only the config flag, and the account row is always
                // shown.
                if (OMGameConfig.getInstance().isFacebookLogin() && facebookService != null) {
                    facebookItemLayout.setVisibility(View.VISIBLE);
                } else {
                    facebookItemLayout.setVisibility(View.GONE);
                }

                if (OMGameConfig.getInstance().isTwitterLogin() && twitterService != null) {
                    twitterItemLayout.setVisibility(View.VISIBLE);
                } else {
                    twitterItemLayout.setVisibility(View.GONE);
                }

                if (OMGameConfig.getInstance().isLineLogin() && lineService != null) {
                    lineItemLayout.setVisibility(View.VISIBLE);
                } else {
                    lineItemLayout.setVisibility(View.GONE);
                }

                if (OMGameConfig.getInstance().isGoogleLogin() && googleService != null) {
                    googleItemLayout.setVisibility(View.VISIBLE);
                } else {
                    googleItemLayout.setVisibility(View.GONE);
                }
                if (OMGameConfig.getInstance().isWxLogin() && wxService != null) {
                    wxItemLayout.setVisibility(View.VISIBLE);
                } else {
                    wxItemLayout.setVisibility(View.GONE);
                }
                if (OMGameConfig.getInstance().isPhoneLogin()) {
                    phoneItemLayout.setVisibility(View.VISIBLE);
                } else {
                    phoneItemLayout.setVisibility(View.GONE);
                }
                accountItemLayout.setVisibility(View.VISIBLE);
                // The list panel appears only after every text and visibility has been set, so the
                // user never sees half-filled rows.
                showBindList();
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                OMLog.d(errmsg);
                progressBarLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                bindListLayout.setVisibility(View.GONE);
            }
        };
        // The anonymous callback is passed inside BindListCallback together with the client.
        client.request("/sdk/auth/user/bind_third_list_v2", client.commonParams.signParams(null),
                client.commonParams.getHeaders(), new BindListCallback(client, callback));
    }

    @Override
    public void onClick(View view) {
        // The double-click guard runs first, so even the back button is ignored on a fast second
        // tap.
        if (CheckDoubleClickUtil.isFastDoubleClick()) {
            OMLog.d("重复点击不处理");
            return;
        }
        // Back is handled before the network check so the screen can be closed while offline.
        if (view.getId() == R.id.back_layout) {
            finish();
            return;
        }
        // Every other action needs the network; offline taps are only logged, with no visible
        // change.
        if (!checkNetworkConnected()) {
            OMLog.d("网络异常");
            return;
        }
        if (view.getId() == R.id.google_bind_item_layout) {
            // A linked Google account goes through the confirmation dialog. Otherwise the progress
            // panel is shown and login runs with this activity as the listener, so its result
            // comes back through serviceLoginSuccess or serviceLoginFail.
            if (googleBound) {
                OMLog.d("Google已经绑定，解除绑定状态");
                confirmUnbind("gp");
            } else {
                showProgress();
                OMLog.d("Google未绑定，开始绑定操作");
                if (googleService != null) {
                    // The type code passed to login is the same code the bind list uses and is
                    // handed back in serviceLoginSuccess.
                    googleService.login(this, OMGameConfig.getInstance().getGoogleClientId(), "gp", this);

                }
            }
        } else if (view.getId() == R.id.facebook_bind_item_layout) {

            // Same pattern as Google: a linked account leads to confirmUnbind with its type code,
            // and an unlinked one starts the provider login.
            if (facebookBound) {
                OMLog.d("Facebook已经绑定，解除绑定状态");
                confirmUnbind("fc");
            } else {
                showProgress();
                OMLog.d("Facebook未绑定，开始绑定操作");
                if (facebookService != null) {
                    facebookService.login(this, "fc", this);

                }
            }
        } else if (view.getId() == R.id.twitter_bind_item_layout) {
            if (twitterBound) {
                OMLog.d("Twitter已经绑定，解除绑定状态");
                confirmUnbind("tw");
            } else {
                showProgress();
                OMLog.d("Twitter未绑定，开始绑定操作");
                if (twitterService != null) {
                    // Twitter login also needs the key and secret from the game config.
                    twitterService.login(this, OMGameConfig.getInstance().getTwitterKey(), OMGameConfig.getInstance().getTwitterSecret(), "tw", this);
                }
            }
        } else if (view.getId() == R.id.line_bind_item_layout) {
            if (lineBound) {
                OMLog.d("Line 已经绑定，解除绑定状态");
                confirmUnbind("ln");
            } else {
                showProgress();
                OMLog.d("Line 未绑定，开始绑定操作");
                if (lineService != null) {
                    lineService.login(this, OMGameConfig.getInstance().getLineChannelId(), "ln", this);
                }
            }
        } else if (view.getId() == R.id.error_layout) {
            // Retry after a failed load.
            loadBindStatus();
        } else if (view.getId() == R.id.account_bind_item_layout) {
            // An email account that is already set cannot be unlinked here; the user only gets a
            // tip.
            if (accountBound) {
                OMLog.d("邮箱账户 已经绑定，解除绑定状态");
                Resources resources = getResources();
                ErrorToaster.postToMainThread(resources.getString(R.string.m_account_set_tip4));

            } else {
                showProgress();
                OMLog.d("邮箱账户 未绑定，开始绑定操作");
                Intent intent = new Intent(OMAccountBindActivity.this, OMSetAccountActivity.class);
                // Request code 2003 pairs with result code 2004 as the success signal in
                // onActivityResult.
                startActivityForResult(intent, 2003);
            }
        } else if (view.getId() == R.id.wx_bind_item_layout) {
            if (wxBound) {
                OMLog.d("微信已经绑定，解除绑定状态");
                confirmUnbind("wx");
            } else {
                showProgress();
                OMLog.d("微信未绑定，开始绑定操作");
                if (wxService != null) {
                    wxService.login(this, OMGameConfig.getInstance().getWxAppId(), "wx", this);
                }
            }
        } else if (view.getId() == R.id.phone_item_layout) {
            // Like the account row, a linked phone only shows a tip and offers no unbind.
            if (phoneBound) {
                OMLog.d("手机号已经绑定，解除绑定状态");
                Resources resources = getResources();
                ErrorToaster.postToMainThread(resources.getString(R.string.m_phone_unbind_tip));

            } else {
                showProgress();
                OMLog.d("手机号未绑定，开始绑定操作");
                Intent intent = new Intent(OMAccountBindActivity.this, OMPhoneLoginActivity.class);
                // Setting isLogin to false opens the phone screen for binding; request 2005
                // expects 2006 on success.
                intent.putExtra("isLogin", false);
                startActivityForResult(intent, 2005);
            }
        }

    }


    @Override
    public void serviceLoginSuccess(String type, OMAccountBean accountBean) {
        String token = accountBean.getUserToken();
        OMLog.d("获取第三方授权成功");
        String uid = OMGameConfig.getInstance().getUser().getUser_id();
        SdkApiClient.getInstance().ykBindUser(uid, token, type, new BindAccountCallback(this));
    }

    /**
     * Opens a confirm/cancel dialog; only confirm calls the unbind request, and cancel only logs,
     * leaving the list as it was.
     */
    public void confirmUnbind(String type) {
        ErrorToaster.showConfirmDialogWithCallback(this, getString(R.string.m_confirm_title), getString(R.string.m_unbind_tip),
                getString(R.string.m_dialog_button_ok),
                getString(R.string.m_dialog_button_cancel),
                new OMConfimDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        unbindThirdParty(OMAccountBindActivity.this, type);
                    }
                },
                new OMConfimDialog.CancelListener() {
                    @Override
                    public void onCancle() {
                        OMLog.d("取消解除绑定操作");
                    }
                });
    }

    /**
     * Shows progress, then posts the login_type to the unbind endpoint with signed params.
     * LoggingLoginCallback wraps BindUserInfoCallback, which is built on the activity.
     */
    public static void unbindThirdParty(OMAccountBindActivity activity, String type) {
        activity.showProgress();
        SdkApiClient client = SdkApiClient.getInstance();
        BindUserInfoCallback callback = new BindUserInfoCallback(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", type);
        client.request("/sdk/auth/user/unbind_third_login", client.commonParams.signParams(params),
                client.commonParams.getHeaders(), new LoggingLoginCallback(client, callback));
    }

    @Override
    public void serviceLoginFail(String msg) {
        OMLog.d("获取第三方授权失败");
        Resources resources = getResources();
        ErrorToaster.postToMainThread(resources.getString(R.string.m_bind_fail));
        showBindList();
    }

    /**
     * Hides the error and list panels while a request runs, so rows cannot be tapped until it
     * ends.
     */
    public final void showProgress() {
        progressBarLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        bindListLayout.setVisibility(View.GONE);
    }

    public final void showBindList() {
        progressBarLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        bindListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the email account screen: on success the SDK's bind callback gets the
        // current user; the list is reloaded either way.
        if (requestCode == 2003) {
            if (resultCode == 2004) {
                OMLog.d("邮箱账户绑定成功");
                OMSdkCallbackManager.getInstance().bindAccount(ErrorToaster.toOMUser(OMGameConfig.getInstance().getUser()));
            } else {
                OMLog.d("邮箱账户绑定失败");
            }
            loadBindStatus();
        }
        // This check is not chained to the 2003 one, so any code other than 2005, 2003 included,
        // falls into the else branch and is handed to the provider services.
        if (requestCode == 2005) {
            if (resultCode == 2006) {
                OMLog.d("手机账户绑定成功");
                OMSdkCallbackManager.getInstance().bindAccount(ErrorToaster.toOMUser(OMGameConfig.getInstance().getUser()));
            } else {
                OMLog.d("手机账户绑定失败");
            }
            loadBindStatus();
        } else {
            // Google and Line receive their type code and this listener with the result; Facebook
            // and Twitter receive only the raw result.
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

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Facebook is the only service given a teardown call before its reference is dropped; the
        // others are only set to null.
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
}
