/*
 * Turns an addiction-time response into a call on the caller's OMHttpResponseCallback. getType
 * gives the base class OMAddictionTimeBean through a TypeToken, onResponse casts the parsed object
 * back, and onFailure passes code and error on unchanged.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

public class AddictionTimeCallback extends GsonCallback {
    public final OMHttpResponseCallback callback;

    public AddictionTimeCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Type getType() {
        return new TypeToken<OMAddictionTimeBean>() {
        }.getType();
    }

    @Override
    public void onResponse(Object response) {
        OMAddictionTimeBean result = (OMAddictionTimeBean) response;
        // No server code is checked here: any non-null bean is a success, and a null one fails
        // with code 0 and an empty message.
        if (result == null) {
            callback.onFail(0, "");
            return;
        }

        callback.onSuccess(result);
    }

    @Override
    public void onFailure(int code, String error) {
        callback.onFail(code, error);
    }
}
