/*
 * Reports attribution and push tokens to the SDK backend and then refreshes the user config. Each
 * provider service is used only if present. The Adjust ad id and app token are posted to the
 * app-open endpoint. The Firebase token arrives through a callback, while the Jiguang token is
 * read directly. Each push token is handed to Adjust and registered under type "1" for Firebase or
 * "2" for Jiguang. For a logged-in user, the same user-config request as the standalone config
 * worker then updates the debug and H5 pay flags.
 */
package com.meltatec.sdk.work;

import app.sdk.net.IgnoreCommonCallback;
import app.sdk.net.SdkApiClient;
import app.sdk.net.UserConfigCallback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.firebase.IFirebasePushTokenLisenter;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserConfigBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.util.HashMap;

public class MUploadTokenWorker extends Worker {
    public MUploadTokenWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
        IFirebaseService firebaseService = OMProvider.getInstance().getFirebaseService();
        IJiguangService jiguangService = OMProvider.getInstance().getJiguangService();

        if (adjustService != null) {
            String adId = adjustService.getAdjustAdId();
            String adjustToken = adjustService.getAdjustToken();
            // Both values must be non-empty; if Adjust has not produced either one yet, the else
            // branch asks WorkManager for a retry.
            if (adId != null && adjustToken != null && !TextUtils.isEmpty(adId) && !TextUtils.isEmpty(adjustToken)) {
                SdkApiClient apiClient = SdkApiClient.getInstance();
                String userId = OMGameConfig.getInstance().getUser().getUser_id();
                String uniqueId = OMGameConfig.getInstance().getUniqueID();
                HashMap<String, String> params = new HashMap<>();
                params.put("adid", adId);
                params.put("adjust_app_token", adjustToken);
                params.put("user_id", userId);
                // The uniqueID from the game config is sent under the android_id key.
                params.put("android_id", uniqueId);
                apiClient.request("/sdk/adjust/app_open", apiClient.commonParams.signParams(params),
                        apiClient.commonParams.getHeaders(), new IgnoreCommonCallback(apiClient));
            } else {
                // This return comes before the Firebase, Jiguang and config steps, so none of them
                // run in an attempt that ends in retry.
                return Result.retry();
            }
        }

        if (firebaseService != null) {
            // doWork does not wait for this listener, so the Firebase upload has no effect on the
            // job's result.
            firebaseService.getPushToken(new IFirebasePushTokenLisenter() {
                @Override
                public void onSuccess(String token) {
                    if (token != null && !TextUtils.isEmpty(token)) {
                        if (adjustService != null){
                            // Adjust receives every non-empty push token it is given; when both
                            // Firebase and Jiguang deliver one, each is passed in turn.
                            adjustService.setPushToken(token);
                        }
                        SdkApiClient.getInstance().registerToken("1",token);
                    }
                }
            });
        }

        if (jiguangService != null){
            OMLog.d("获取推送token");
            // Unlike Firebase, this token is fetched synchronously with the application context.
            String jiguangToken = jiguangService.getPushToken(getApplicationContext());
            OMLog.d("获取推送token:"+jiguangToken);
            if (jiguangToken != null && !TextUtils.isEmpty(jiguangToken)) {
                if (adjustService != null){
                    adjustService.setPushToken(jiguangToken);
                }
                SdkApiClient.getInstance().registerToken("2",jiguangToken);
            }
        }

        if (OMGameConfig.getInstance().isLogin()){
            SdkApiClient apiClient = SdkApiClient.getInstance();
            OMHttpResponseCallback callback = new OMHttpResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The cast assumes UserConfigCallback delivers an OMUserConfigBean; as in the
                    // config worker, a status of 1 enables a flag.
                    OMUserConfigBean responseObject = (OMUserConfigBean)data;
                    if (responseObject.getData() != null){
                        OMGameConfig.getInstance().setUserDebug(responseObject.getData().getDebugStatus() == 1);
                        OMGameConfig.getInstance().setUserH5Pay(responseObject.getData().getH5PayStatus() == 1);
                    }
                    // Remote logging is re-synced even when the response has no data.
                    OMLog.setIsRemoteLog(OMGameConfig.getInstance().isUserDebug());
                }

                @Override
                public void onFail(int code, String errorMsg) {

                }
            };
            apiClient.request("/sdk/auth/config/user", apiClient.commonParams.signParams(null),
                    apiClient.commonParams.getHeaders(), new UserConfigCallback(apiClient, callback));
        }

        // Success is returned whether or not any token upload or config request worked.
        return Result.success();
    }
}
