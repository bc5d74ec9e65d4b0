/*
 * Forwards the raw response string to the caller's onSuccess without parsing, and passes the
 * failure code and error through unchanged.
 */
package app.sdk.net;

import com.meltatec.omgbase.http.callback.StringCallback;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

/**
 * String 解析
 */
public class StringResponseCallback extends StringCallback {
    public final OMHttpResponseCallback callback;

    public StringResponseCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        String result = (String) response;
        // There is no content check here, so an empty or null body is still reported as success.
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(int code, String error) {
        callback.onFail(code, error);
    }
}
