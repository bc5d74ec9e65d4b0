/*
 * Receives the system-config response in the regular login activity and copies only the
 * anti-addiction flag into the shared game config. Success and failure both start the login flow,
 * so config errors do not stop login, and nothing is timed here.
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMLoginActivity;

/**
 * 获取游戏配置回调
 */
public class LoginConfigCallback implements OMHttpResponseCallback {

    private final OMLoginActivity activity;

    public LoginConfigCallback(OMLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        OMSystemConfigBean config = (OMSystemConfigBean) data;
        if (config.getData() != null) {
            OMLog.d("系统配置更新完成");
            // Status 1 enables the flag; any other value disables it.
            boolean isAutoAddiction = config.getData().getAutiAddictionStatus() == 1;
            OMGameConfig.getInstance().setIsAutiAddiction(isAutoAddiction);
        }
        OMLoginActivity.startLoginFlow(activity);
    }

    @Override
    public void onFail(int code, String msg) {
        OMLoginActivity.startLoginFlow(activity);
    }
}
