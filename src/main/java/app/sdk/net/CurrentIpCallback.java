/*
 * Reports the current-IP response to the caller's OMHttpResponseCallback. getType names
 * OMCurrentIpBean for parsing, onResponse validates the bean, and onFailure forwards the code and
 * error it receives.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.OMCurrentIpBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

public class CurrentIpCallback extends GsonCallback {
    public final OMHttpResponseCallback callback;

    public CurrentIpCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Type getType() {
        return new TypeToken<OMCurrentIpBean>() {
        }.getType();
    }

    @Override
    public void onResponse(Object response) {
        OMCurrentIpBean result = (OMCurrentIpBean) response;
        // A parse result of null fails with code 0 and the fixed parse-error text rather than
        // reaching onSuccess.
        if (result == null) {
            callback.onFail(0, "数据解析异常");
            return;
        }

        // Only code 1 counts as success, and the whole bean, not just a data part, is handed over.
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
