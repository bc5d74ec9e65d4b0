/*
 * Wraps the Aliyun one-tap phone number login SDK. checkEnvAvailable creates the shared
 * PhoneNumberAuthHelper and records whether the environment is usable. login then builds the
 * custom authorization page, opens it and turns the returned token into an OMAccountBean.
 * checkEnvAvailable must run before login, because login, configLoginTokenLand and
 * accelerateLoginPage all use mAuthHelper, and only checkEnvAvailable assigns it. The login
 * listener and login type live in fields so the token listener and the close button can reach
 * them. onDestory resets these per-login fields.
 */
package com.meltatec.omgaliyun;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.lisenter.IOMLoginLisenter;
import com.meltatec.omgbase.log.OMLog;

import org.json.JSONObject;

public class AliyunServiceServiceImpl implements IAliyunService {
    /**
     * Assigned only by checkEnvAvailable and null until then.
     */
    public PhoneNumberAuthHelper mAuthHelper;
    public TokenResultListener mCheckListener;
    public boolean isDebug = false;
    /**
     * Starts true and can only turn false, when the environment check fails or its success reply
     * can't be parsed. Nothing sets it back to true.
     */
    public boolean sdkAvailable = true;
    public TokenResultListener mTokenResultListener;
    public IOMLoginLisenter mLoginLisenter;
    public String mLoginType;

    /**
     * 可选配置---构建自定义UI视图--- 自定义关闭导航栏的配置
     * <p>
     * 构建 xml 配置布局和点击事件。
     */
    private void configLoginTokenLand(String protoclUrl) {
        // Clears the registrations left by any earlier login before adding the close-button
        // layout, since login calls this method every time.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_port_dialog_action_bar,
                        new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                // Reports a failed login for the current type, then closes the
                                // page and detaches the listener, so no later token reply reaches
                                // mLoginLisenter.
                                findViewById(R.id.btn_close).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mLoginLisenter.serviceLoginFail(mLoginType);
                                                mAuthHelper.quitLoginPage();
                                                mAuthHelper.setAuthListener(null);
                                            }
                                        });
                            }
                        })
                .build());

        int screenOrientation;
        // Only on API 26 does the page follow the orientation of the activity behind it. Every
        // other version gets sensor landscape.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {// 8.0
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }else{
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }

        // The privacy checkbox is shown and starts unchecked, and protoclUrl is linked as the
        // first app agreement.
        mAuthHelper.setAuthUIConfig(
                new AuthUIConfig.Builder()
                        .setAppPrivacyOne("《隐私协议》", protoclUrl)
                        .setAppPrivacyColor(Color.GRAY, Color.RED)//协议文字的颜色

                        .setPrivacyState(false)//checkbox 在不同页面，默认是否勾选。

                        .setSwitchAccHidden(true)//切换登录方式   页面是否展示
                        .setSloganHidden(true)//中间的标语     是否展示
                        .setNavHidden(true)
                        .setStatusBarHidden(true)
                        .setCheckboxHidden(false)
                        .setLogoOffsetY(55)
                        .setLogoImgPath("phone")
                        .setLogoWidth(50)
                        .setLogoHeight(50)
                        .setNumFieldOffsetY(120)
                        .setLogBtnOffsetY(166)
                        .setLogBtnMarginLeftAndRight(24)//设置登录按钮左右边距
                        .setPrivacyMargin(115)//设置协议框左右边距
                        .setLogBtnWidth(339)

                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setScreenOrientation(screenOrientation)
                        .create());
    }

    @Override
    public void init(Application application, boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * 检测可用
     */
    @Override
    public void checkEnvAvailable(Context context, String secret) {
        OMLog.d("检查一键登录调用");
        // A success reply with any code other than 600024 is only logged and leaves sdkAvailable
        // as it was.
        mCheckListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                sdkAvailable = false;
                OMLog.d("checkEnvAvailable：" + s);
            }

            @Override
            public void onTokenSuccess(String s) {
                try {
                    OMLog.d("checkEnvAvailable：" + s);
                    TokenRet ret = TokenRet.fromJson(s);
                    if ("600024".equals(ret.getCode())) {
                        // When the check reply carries code 600024, number pre-fetching starts
                        // with a timeout of 5000.
                        accelerateLoginPage(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sdkAvailable = false;
                }
            }
        };
        // getInstance is given mCheckListener, so the check replies go to it. login later swaps in
        // its own listener through setAuthListener.
        mAuthHelper = PhoneNumberAuthHelper.getInstance(context, mCheckListener);
        // SDK logging follows the flag stored by init, so init must run first. Otherwise logging
        // stays off because isDebug defaults to false.
        mAuthHelper.getReporter().setLoggerEnable(isDebug);
        mAuthHelper.setAuthSDKInfo(secret);
        mAuthHelper.checkEnvAvailable(2);
        OMLog.d("检查一键登录可用");
    }


    /**
     * 加速拉起授权页
     *
     * @param timeOut 超时时间
     */
    public void accelerateLoginPage(int timeOut) {
        // Both pre-fetch outcomes are only logged. Neither changes sdkAvailable or starts a login.
        mAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                //预取号回调。
                OMLog.d("预取号成功: " + s);
            }

            @Override
            public void onTokenFailed(String vendor, String s) {
                //预取号回调。
                OMLog.d("预取号失败：, " + s);
            }
        });
    }

    @Override
    public boolean isSdkAvailable() {
        // Returns what the check callbacks last recorded. Before any reply arrives, this is true.
        return sdkAvailable;
    }

    @Override
    public void onDestory() {
        // Clears per-login state and closes a loading dialog still showing. mAuthHelper and
        // sdkAvailable are kept for later logins.
        hideLoadingDialog();
        mLoginLisenter = null;

        mLoginType = null;

        // Dropping the reference means the next login builds a new dialog bound to its own
        // activity.
        mProgressDialog = null;
    }

    @Override
    public void login(Activity activity, String protoclUrl, String type, IOMLoginLisenter loginLisenter) {

        mLoginLisenter = loginLisenter;
        mLoginType = type;
        // The page is reconfigured on every login, using this call's privacy link.
        configLoginTokenLand(protoclUrl);

        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String ret) {
                OMLog.d("获取token失败：" + ret);
                hideLoadingDialog();
                mLoginLisenter.serviceLoginFail(mLoginType);
                mAuthHelper.quitLoginPage();
                mAuthHelper.setAuthListener(null);
            }

            @Override
            public void onTokenSuccess(String ret) {
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Code 600001 is only logged. The page stays open and the listener keeps
                    // waiting for a later reply.
                    if ("600001".equals(tokenRet.getCode())) {
                        OMLog.d("唤起授权页成功：" + ret);
                    }
                    // The token is wrapped as JSON under the key AccessToken, for example
                    // {"AccessToken":"abc"}, and passed as the first OMAccountBean argument. The
                    // other three arguments are empty.
                    if ("600000".equals(tokenRet.getCode())) {
                        String token = tokenRet.getToken();
                        OMLog.d("获取token成功");
                        JSONObject obj = new JSONObject();
                        obj.put("AccessToken", token);
                        OMAccountBean accountBean = new OMAccountBean(obj.toString(), "", "", "");
                        mLoginLisenter.serviceLoginSuccess(mLoginType, accountBean);
                        mAuthHelper.quitLoginPage();
                        mAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    // A parse or JSON error reports failure but leaves the page open and the
                    // listener attached.
                    e.printStackTrace();
                    mLoginLisenter.serviceLoginFail(mLoginType);
                }
            }
        };

        //设置sdk的事件监听回调。
        mAuthHelper.setAuthListener(mTokenResultListener);

        //调取授权页
        mAuthHelper.getLoginToken(activity, 5000);
        // The dialog appears after the page is requested. Both token callbacks hide it before
        // doing anything else, and because it is cancelable the user can also dismiss it.
        showLoadingDialog(activity, "loading");
    }

    public ProgressDialog mProgressDialog;

    /**
     * One dialog is reused per service instance, so the activity passed on later calls is ignored
     * until onDestory clears the reference.
     */
    public void showLoadingDialog(Activity context, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Keeps the dialog object, so a later showLoadingDialog can show it again.
     */
    public void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
