/*
 * Timer task that runs only when user debug mode is on and a user is logged in. It reads the
 * queued log text and posts it, signed, to the debug log upload endpoint. TextUtils.isEmpty treats
 * null and "" alike, so neither one builds a request.
 */
package addiction;

import app.sdk.net.LogUploadDiscardStringCallback;
import app.sdk.net.SdkApiClient;

import android.text.TextUtils;

import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.sdk.config.OMGameConfig;

import java.util.HashMap;
import java.util.TimerTask;

public class LogUploadTask extends TimerTask {
    @Override
    public void run() {
        if (!OMGameConfig.getInstance().isUserDebug()) {
            return;
        }
        if (OMGameConfig.getInstance().isLogin()) {
            String posts = MLogMessageQueue.getInstance().getLogInfo();
            if (!TextUtils.isEmpty(posts)) {
                SdkApiClient apiClient = SdkApiClient.getInstance();
                HashMap<String, String> map = new HashMap<>();
                map.put("log_value", posts);
                apiClient.httpManager.post("/sdk/auth/debug/upload_log", apiClient.commonParams.signParams(map),
                        apiClient.commonParams.getHeaders(), new LogUploadDiscardStringCallback(apiClient));
            }
        }
    }

}
