/*
 * Initializes the Hio EventManager with the app id and token. If the config passes validation, it
 * reports an APP_LAUNCH event and starts a thread that flushes cached events. The launch event
 * carries the current time, the first-launch time kept in hio_prefs, and a delayed_oaid marker
 * when no OAID is available yet. OaidTask later reads the initialized flag set here. A null
 * context only logs an error and leaves the manager untouched.
 */
package app.core;

import app.sdk.core.config.model.AppConfig;
import app.report.launch.EventManager;
import app.report.launch.LaunchReportCallback;
import app.stats.report.EventReporter;
import app.apk.signing.ApkSigningUtils;
import app.storage.CacheFlushTask;
import app.storage.EventCache;
import app.storage.SdkLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public class HioInitTask implements Runnable {

    public final Context context;
    public final String appId;
    public final String token;

    public HioInitTask(Context context, String appId, String token) {
        this.context = context;
        this.appId = appId;
        this.token = token;
    }

    @Override
    public void run() {
        EventManager eventManager = EventManager.getInstance();
        if (context == null) {
            SdkLog.error("上下文不能为空");
        } else {
            AppConfig.Builder builder = new AppConfig.Builder();
            builder.appId = appId;
            builder.token = token;
            eventManager.config = new AppConfig(builder);
            eventManager.context = context;
            // The reporter is created once and reused by later runs.
            if (eventManager.reporter == null) {
                eventManager.reporter = new EventReporter(context);
            }
            // Nothing is reported or flushed when isConfigInvalid rejects the app id, the token or
            // the APP_LAUNCH event.
            if (!eventManager.isConfigInvalid(appId, token, "APP_LAUNCH")) {
                HashMap<String, Object> map = new HashMap<>();
                String oaid = ApkSigningUtils.getOaid(context);
                // OAID not available yet: mark the launch event as waiting for it
                if (ApkSigningUtils.isSupported() && TextUtils.isEmpty(oaid)
                        && !ApkSigningUtils.getPrefBoolean("hio_prefs", context, "set_oaid_flag", false)) {
                    map.put("delayed_oaid", Boolean.TRUE);
                }
                map.put("curr_time", System.currentTimeMillis());
                Context managerContext = eventManager.context;
                long firstLaunchTime;
                if (managerContext == null) {
                    firstLaunchTime = 0L;
                } else {
                    firstLaunchTime = managerContext.getSharedPreferences("hio_prefs", Context.MODE_PRIVATE).getLong("hio_applaunch_time", 0L);
                }
                // The first launch time is stored only once. On the first run the key is absent,
                // so 0 becomes the current time, say 1000, and is saved; later runs read 1000 back
                // and report it unchanged.
                if (firstLaunchTime == 0L) {
                    firstLaunchTime = System.currentTimeMillis();
                    Context prefsContext = eventManager.context;
                    if (prefsContext != null) {
                        SharedPreferences.Editor editor = prefsContext.getSharedPreferences("hio_prefs", Context.MODE_PRIVATE).edit();
                        editor.putLong("hio_applaunch_time", firstLaunchTime);
                        editor.apply();
                    }
                }
                map.put("first_launch_time", firstLaunchTime);
                // Set before reporting, so that an OAID arriving later makes OaidTask re-send
                // APP_LAUNCH instead of only setting set_oaid_flag.
                eventManager.initialized = true;
                eventManager.reporter.report(context, "APP_LAUNCH", map, new LaunchReportCallback(eventManager));
                EventCache eventCache = EventCache.getInstance(eventManager.context);
                new Thread(new CacheFlushTask(eventCache)).start();
            }
        }
    }
}
