/*
 * Delivers the system configuration response to the caller's OMHttpResponseCallback. The base
 * class parses into OMSystemConfigBean via a TypeToken, onResponse checks the code, and onFailure
 * forwards code and error.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

public class SystemConfigCallback extends GsonCallback {
    public final OMHttpResponseCallback callback;

    public SystemConfigCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Type getType() {
        return new TypeToken<OMSystemConfigBean>() {
        }.getType();
    }

    @Override
    public void onResponse(Object response) {
        OMSystemConfigBean result = (OMSystemConfigBean) response;
        // No bean after parsing means a failure with code 0 and a fixed parse-error text.
        if (result == null) {
            callback.onFail(0, "数据解析异常");
            return;
        }

        // Code 1 alone marks success; the full bean is then passed on without checking any data
        // field.
        if (result.getCode() != 1) {
            callback.onFail(result.getCode(), result.getMessage());
            return;
        }

        callback.onSuccess(result);
    }

    @Override
    public void onFailure(int code, String error) {
        callback.onFail(code, error);
    }
}
