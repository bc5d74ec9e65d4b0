/*
 * Reads the response as a JSONObject and passes its data object on only when code is 1 and data is
 * a JSON object. A null response, any other code, missing data and request failures produce no
 * call at all.
 */
package app.sdk.net;

import com.meltatec.omgbase.http.callback.JSONObjectCallback;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import org.json.JSONObject;

public class DataJsonCallback extends JSONObjectCallback {
    public final OMHttpResponseCallback callback;

    public DataJsonCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        if (result == null) {
            return;
        }
        if (result.has("code") && result.optInt("code") == 1) {
            if (result.has("data") && result.optJSONObject("data") != null) {
                callback.onSuccess(result.optJSONObject("data"));
            }
        }
    }

    @Override
    public void onFailure(int code, String error) {

    }
}
