/*
 * Logs in with a token passed in the "toutiaoToken" intent extra. An empty token goes straight to
 * failure handling and the activity finishes. Otherwise the token is posted as open_id to the
 * third-party login endpoint, and TouTiaoLoginCallback, built with this activity, handles the
 * result. Failures run through handleLoginFailure, also reachable through the static failLogin.
 * The back key is swallowed while loginInProgress is true.
 */
package com.meltatec.sdk.ui.login;

import app.analytics.ErrorToaster;
import app.sdk.net.SdkApiClient;
import app.sdk.net.TouTiaoLoginUserCallback;
import app.ui.base.BaseSdkActivity;
import app.login.callback.TouTiaoLoginCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

import java.util.HashMap;

public class OMTouTiaoLoginActivity extends BaseSdkActivity {
    public String toutiaoToken;
    public boolean loginInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_toutiao_login);
        LinearLayout loadingLayout = findViewById(R.id.loading_layout);
        toutiaoToken = getIntent().getStringExtra("toutiaoToken");
        OMLog.d("开始头条登录");

        if (TextUtils.isEmpty(toutiaoToken)) {
            handleLoginFailure("tou_tiao", 400, "未知错误");
            finish();
            return;
        }

        // A new instance starts with the flag false, so this sets it once per onCreate before the
        // single request.
        if (!loginInProgress) {
            loginInProgress = true;
            SdkApiClient apiClient = SdkApiClient.getInstance();
            HashMap<String, String> params = new HashMap<>();
            params.put("open_id", toutiaoToken);
            params.put("login_type", "tou_tiao");
            apiClient.httpManager.post("/sdk/user/third_auth_login", apiClient.commonParams.signParams(params),
                    apiClient.commonParams.getHeaders(), new TouTiaoLoginUserCallback(apiClient, new TouTiaoLoginCallback(this)));
        }
    }

    public static void failLogin(OMTouTiaoLoginActivity activity, String channelCode, int code, String errorMsg) {
        activity.handleLoginFailure(channelCode, code, errorMsg);
    }

    public final void handleLoginFailure(String channelCode, int code, String errorMsg) {
        // Cleared first so the back key works again after a failure.
        loginInProgress = false;
        // Reports the failure, marks the game config as logged out, shows a toast, notifies the
        // SDK callback manager, then finishes every SDK activity, this one included.
        ErrorToaster.reportLoginResult(channelCode, "failure", code);
        OMGameConfig.getInstance().setLogin(false);
        ErrorToaster.postToMainThread(getResources().getString(R.string.m_login_fail_tip));
        OMSdkCallbackManager.getInstance().loginToutiaoFail(code, errorMsg);
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }

    //处理返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                OMLog.d("点击返回按键");
                // Returning true consumes the back key while a request is pending, and returning
                // false leaves it unhandled by this method.
                return loginInProgress;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
