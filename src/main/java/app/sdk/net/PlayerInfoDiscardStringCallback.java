/*
 * Callback for player info requests whose reply is never used. The constructor keeps nothing from
 * its SdkApiClient argument, and neither method acts on what it receives.
 */
package app.sdk.net;

import com.meltatec.omgbase.http.callback.StringCallback;

/**
 * String 忽略
 */
public class PlayerInfoDiscardStringCallback extends StringCallback {
    public PlayerInfoDiscardStringCallback(SdkApiClient apiClient) {
    }

    /**
     * Reads the body as a string and ignores it. Failures are ignored as well.
     */
    @Override
    public void onResponse(Object response) {
        String result = (String) response;
    }

    @Override
    public void onFailure(int code, String error) {

    }
}
