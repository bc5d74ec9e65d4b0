/*
 * Handles the server result of an APP_LAUNCH report by logging it and, when the owning manager is
 * in debug mode, showing an initialization toast.
 */
package app.report.launch;

import app.stats.report.EventReporter.ReportListener;
import app.report.response.ResponseData;
import app.storage.SdkLog;

import android.text.TextUtils;
import android.widget.Toast;

public class LaunchReportCallback implements ReportListener {
    /**
     * Read at callback time, so debugMode and context reflect the manager's state when the result
     * arrives, not when the listener was built.
     */
    public final EventManager manager;

    public LaunchReportCallback(EventManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(int code, String message) {
        SdkLog.error("APP_LAUNCH 事件上报失败  错误码：" + code + "  错误信息：" + message);
        if (this.manager.debugMode) {
            Toast.makeText(this.manager.context, "初始化失败: " + message, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSuccess(ResponseData responseData) {
        if (responseData != null) {
            String data = responseData.data;
            if (!TextUtils.isEmpty(data)) {
                // Only the exact text "success" counts as a successful launch; any other non-empty
                // data, empty data or a null response is logged as an error.
                if (data.equals("success")) {
                    SdkLog.warn("APP_LAUNCH 事件上报成功");
                    if (this.manager.debugMode) {
                        Toast.makeText(this.manager.context, "初始化成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SdkLog.error("APP_LAUNCH 事件上报结果不为success：" + data + "    requestId：" + responseData.requestId);
                }
            } else {
                SdkLog.error("APP_LAUNCH 事件上报成功  返回数据是空的    requestId：" + responseData.requestId);
            }
        } else {
            SdkLog.error("APP_LAUNCH 事件上报成功,服务端返回的responseData为空");
        }

    }
}
