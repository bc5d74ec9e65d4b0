/*
 * Refreshes per-user flags in the background. When a session exists, it sends a signed request
 * with no parameters to the user config endpoint, and the callback copies the debug and H5 pay
 * statuses into the shared game config. The job returns success right after issuing the request,
 * and also when nobody is logged in.
 */
package com.meltatec.sdk.work;

import app.sdk.net.SdkApiClient;
import app.sdk.net.UserConfigCallback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserConfigBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

public class MUpdateUserConfigWorker extends Worker {

    public MUpdateUserConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (OMGameConfig.getInstance().isLogin()){
            SdkApiClient apiClient = SdkApiClient.getInstance();
            OMHttpResponseCallback callback = new OMHttpResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    OMUserConfigBean responseObject = (OMUserConfigBean)data;
                    if (responseObject.getData() != null){
                        // Only a status of exactly 1 enables a flag; 0 or any other value turns it
                        // off.
                        OMGameConfig.getInstance().setUserDebug(responseObject.getData().getDebugStatus() == 1);
                        OMGameConfig.getInstance().setUserH5Pay(responseObject.getData().getH5PayStatus() == 1);
                    }
                    // This runs even when data is null, so remote logging follows whatever debug
                    // flag was already stored.
                    OMLog.setIsRemoteLog(OMGameConfig.getInstance().isUserDebug());
                }

                // Failures are ignored, which leaves the previously stored flags in place.
                @Override
                public void onFail(int code, String errorMsg) {

                }
            };
            apiClient.request("/sdk/auth/config/user", apiClient.commonParams.signParams(null),
                    apiClient.commonParams.getHeaders(), new UserConfigCallback(apiClient, callback));
        }
        return Result.success();
    }
}
