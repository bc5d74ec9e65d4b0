// Stand-in for the Aliyun phone number auth SDK (not served by any registry): no SIM or carrier gateway here, so every check and token request fails through the listener.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    private static final String NO_ENV = "{\"code\":\"-1\",\"msg\":\"no SIM card or carrier network on this device\"}";
    private static PhoneNumberAuthHelper instance;

    public final Context context;
    public TokenResultListener authListener;
    public String authSDKInfo;
    public AuthUIConfig authUIConfig;
    public final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final PnsReporter reporter = new PnsReporter();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    /** One helper per process; each call sets the listener given. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context.getApplicationContext());
        }
        instance.setAuthListener(listener);
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void checkEnvAvailable(int type) {
        fail(authListener);
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed("", NO_ENV);
            }
        });
    }

    /** The auth page needs the carrier gateway, so it never opens here. */
    public void getLoginToken(Context context, int timeout) {
        fail(authListener);
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
        // No view configs are registered through this stand-in.
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void quitLoginPage() {
        // No auth page is ever open here.
    }

    private void fail(final TokenResultListener listener) {
        if (listener == null) {
            return;
        }
        // Answers come later on the main thread, as from the SDK.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(NO_ENV);
            }
        });
    }
}
