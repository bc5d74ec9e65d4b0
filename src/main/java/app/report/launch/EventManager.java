/*
 * Sends analytics events through a shared singleton. trackEvent refuses to report unless the
 * config, the context, a valid appId and token, and the initialized flag are all in place. It then
 * lazily creates the EventReporter and hands it the event. APP_LAUNCH events also get the current
 * time and a first-launch time that is saved to SharedPreferences once and reused afterwards.
 * Results come back through an anonymous listener that only logs and, in debug mode, shows a
 * toast.
 */
package app.report.launch;

import app.sdk.core.config.model.AppConfig;
import app.stats.report.EventReporter;
import app.stats.report.EventReporter.ReportListener;
import app.report.response.ResponseData;
import app.apk.signing.ApkSigningUtils;
import app.storage.LogCache;
import app.storage.SdkLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Pattern;

public class EventManager {
    public static EventManager instance;
    public AppConfig config = null;
    public Context context;
    public boolean initialized = false;
    public EventReporter reporter;
    public boolean debugMode = false;

    /**
     * Reports an event of the given type. APP_LAUNCH events also get the current time
     * and the first launch time added to their parameters.
     *
     * @param type   event type
     * @param params event parameters
     */
    public void trackEvent(String type, HashMap<String, Object> params) {
        // The checks run in a fixed order and stop at the first failure. Each one only logs, and
        // nothing is queued or retried, so an event tracked before setup is dropped.
        if (getInstance().config == null) {
            SdkLog.error("没有初始化  type:" + type);
        } else if (this.context == null) {
            SdkLog.error("上下文不能为空  type:" + type);
        } else if (!this.isConfigInvalid(getInstance().config.appId, getInstance().config.token, type)) {
            if (!this.initialized) {
                SdkLog.error("没有调用初始化接口  " + type + " 该事件不能上报");
            } else {
                // Created on first use and reused for every later event.
                if (this.reporter == null) {
                    this.reporter = new EventReporter(this.context);
                }

                // For this type params must be non-null, since both timestamps are put into it,
                // and any existing keys with these names are overwritten.
                if (type.equals("APP_LAUNCH")) {
                    params.put("curr_time", System.currentTimeMillis());
                    long launchTime = this.context == null ? 0L : this.context.getSharedPreferences("hio_prefs", Context.MODE_PRIVATE).getLong("hio_applaunch_time", 0L);
                    // Zero means no launch time has been stored yet, so this call counts as the
                    // first launch: the value is saved and later calls read it back unchanged.
                    // Because it comes from a separate clock read, on the first launch it can
                    // differ by a few milliseconds from curr_time.
                    if (launchTime == 0L) {
                        launchTime = System.currentTimeMillis();
                        if (this.context != null) {
                            SharedPreferences.Editor editor = this.context.getSharedPreferences("hio_prefs", Context.MODE_PRIVATE).edit();
                            editor.putLong("hio_applaunch_time", launchTime);
                            editor.apply();
                        }
                    }

                    params.put("first_launch_time", launchTime);
                }

                this.reporter.report(this.context, type, params, new ReportListener() {
                    @Override
                    public void onFailure(int code, String message) {
                        SdkLog.error(type + " 事件上报失败  code：" + code + "  msg：" + message);
                        if (EventManager.this.debugMode) {
                            Toast.makeText(EventManager.this.context, type + " 事件上报失败: " + message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onSuccess(ResponseData responseData) {
                        // Outcomes are graded by payload. Only data exactly equal to "success"
                        // counts as success and toasts in debug mode; other text, empty text and a
                        // null response are only logged.
                        if (responseData != null) {
                            String data = responseData.data;
                            if (!TextUtils.isEmpty(data)) {
                                if (data.equals("success")) {
                                    SdkLog.warn(type + " 事件上报成功");
                                    if (EventManager.this.debugMode) {
                                        Toast.makeText(EventManager.this.context, type + " 事件上报成功", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    SdkLog.warn(type + " 事件上报结果不为success：" + data + "    requestId：" + responseData.requestId);
                                }
                            } else {
                                SdkLog.info(type + " 事件上报成功  返回数据是空的   requestId：" + responseData.requestId);
                            }
                        } else {
                            SdkLog.error(type + " 事件上报成功,但服务端返回的responseData为空");
                        }

                    }
                });
            }
        }
    }

    // Returns true when appId or token is invalid; the error is logged and recorded.
    public final boolean isConfigInvalid(String appId, String token, String type) {
        // Checks run in order and only the first failing one is reported. For example, appId
        // "12345" fails the length rule, "12a456" passes length but fails the digits-only pattern,
        // and "123456" moves on to the token check.
        boolean invalid = false;
        long currentTime = System.currentTimeMillis();
        // An empty package name is used when no context is set, so the log line can still be
        // built.
        String packageName = this.context == null ? "" : this.context.getPackageName();
        // The time-stamped step name ties the recorded error to the event type being tracked.
        String stepName = ApkSigningUtils.formatTime(currentTime) + "_" + type;
        if (TextUtils.isEmpty(appId)) {
            LogCache.getInstance(this.context).logStep(currentTime, stepName, "client_packet_id:" + packageName + "     event_params_error : appId不能为空，请检查数据后再初始化", true);
            SdkLog.error("error: > appId不能为空，请检查数据后再初始化");
            invalid = true;
        } else if (appId.length() < 6) {
            LogCache.getInstance(this.context).logStep(currentTime, stepName, "client_packet_id:" + packageName + "    event_params_error : appId长度不能低于6位，请检查数据后再初始化   appId:" + appId, true);
            SdkLog.error("error: > appId长度不能低于6位，请检查数据后再初始化");
            invalid = true;
        } else if (!Pattern.compile("[0-9]*").matcher(appId).matches()) {
            LogCache.getInstance(this.context).logStep(currentTime, stepName, "client_packet_id:" + packageName + "      event_params_error : appId不能包含非数字字符，请检查数据后再初始化  appId:" + appId, true);
            SdkLog.error("error: > appId不能包含非数字字符，请检查数据后再初始化");
            invalid = true;
        } else if (TextUtils.isEmpty(token)) {
            LogCache.getInstance(this.context).logStep(currentTime, stepName, "client_packet_id:" + packageName + "     event_params_error: token不能为空，请检查数据后再初始化", true);
            SdkLog.error("error: > token不能为空，请检查数据后再初始化");
            invalid = true;
        }

        return invalid;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }

        return instance;
    }
}
