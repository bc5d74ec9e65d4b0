/*
 * Applies a newly obtained OAID by saving it in hio_prefs. The first time an OAID arrives, it
 * either re-sends APP_LAUNCH, if HioInitTask has already initialized the EventManager, or sets
 * set_oaid_flag so the coming launch event is not marked as waiting.
 */
package app.core;

import app.report.launch.EventManager;
import app.apk.signing.ApkSigningUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public class OaidTask implements Runnable{

    public final Context context;
    public final String oaid;

    public OaidTask(Context context, String oaid) {
        this.context = context;
        this.oaid = oaid;
    }

    @Override
    public void run() {
        EventManager eventManager = EventManager.getInstance();
        // Read before the new value is written, so the check below can tell whether an OAID had
        // ever been stored.
        String savedOaid = ApkSigningUtils.getPrefString("hio_prefs", context, "oaid", "");
        if (!TextUtils.isEmpty(oaid)) {
            ApkSigningUtils.putPrefString("hio_prefs", context, "oaid", oaid);
        }
        if (TextUtils.isEmpty(savedOaid) && !TextUtils.isEmpty(oaid)) {
            if (eventManager.initialized) {
                // launch event already sent without OAID: report it again
                if (context != null) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("hio_prefs", Context.MODE_PRIVATE).edit();
                    // Cleared so that a later HioInitTask run that again finds no OAID marks
                    // delayed_oaid once more.
                    editor.putBoolean("set_oaid_flag", false);
                    editor.apply();
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("delayed_oaid", Boolean.FALSE);
                EventManager.getInstance().trackEvent("APP_LAUNCH", map);
            } else if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("hio_prefs", Context.MODE_PRIVATE).edit();
                editor.putBoolean("set_oaid_flag", true);
                editor.apply();
            }
        }
    }
}
