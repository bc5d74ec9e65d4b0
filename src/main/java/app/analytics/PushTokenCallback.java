/*
 * Stores the push token reported by the Firebase listener in the shared AnalyticsManager.
 */
package app.analytics;

import android.text.TextUtils;

import com.meltatec.omgbase.firebase.IFirebasePushTokenLisenter;

public class PushTokenCallback implements IFirebasePushTokenLisenter {

    public final AnalyticsManager analyticsManager;

    public PushTokenCallback(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onSuccess(String token) {
        // Null or empty tokens are ignored, so an earlier stored token is kept.
        if (token != null && !TextUtils.isEmpty(token)) {
            analyticsManager.pushToken = token;
        }
    }
}
