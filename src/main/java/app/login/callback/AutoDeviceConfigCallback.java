/*
 * Receives the system-config response in the auto-device login flow, copies the anti-addiction
 * flag and judge URL into the shared game config, and records the request time. Success and
 * failure both continue to the permission check and login, so a failed fetch does not stop login.
 */
package app.login.callback;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;
import app.reward.SpeedTestRecorder;

/**
 * 获取游戏配置回调
 */
public class AutoDeviceConfigCallback implements OMHttpResponseCallback {

    private final OMAutoDeviceLoginActivity activity;
    /**
     * Wall-clock millis taken when the request was sent; onSuccess subtracts it from the current
     * time.
     */
    private final long startTime;

    public AutoDeviceConfigCallback(OMAutoDeviceLoginActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Object data) {
        OMSystemConfigBean config = (OMSystemConfigBean) data;
        if (config.getData() != null) {
            OMLog.d("系统配置更新完成");
            // Only a status of exactly 1 turns it on.
            boolean isAutoAddiction = config.getData().getAutiAddictionStatus() == 1;
            OMGameConfig.getInstance().setIsAutiAddiction(isAutoAddiction);
            OMGameConfig.getInstance().setJudgeUrl(config.getData().getJudgeUrl());
        }
        // This is recorded even when the payload is null: a start of 1000 ms and a current time of
        // 1350 ms give 350. Failures record no time.
        long loadTime = System.currentTimeMillis() - startTime;
        SpeedTestRecorder.requestTimes.setSystemConfigTime(loadTime);
        OMAutoDeviceLoginActivity.checkPermissionAndLogin(activity);
    }

    @Override
    public void onFail(int code, String msg) {
        OMAutoDeviceLoginActivity.checkPermissionAndLogin(activity);
    }
}
