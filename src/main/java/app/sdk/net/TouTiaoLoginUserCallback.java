/*
 * Parses a login reply into OMLoginUserBean with Gson and forwards the outcome to
 * OMHttpResponseCallback. Unlike PhoneLoginBeanCallback, a passing reply hands on only getData(),
 * so the receiver must expect the data object and not the bean.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

/**
 * Parses the same OMLoginUserBean as LoginUserCallback, with identical rules. Only the data part
 * reaches onSuccess.
 */
public class TouTiaoLoginUserCallback extends GsonCallback {
    public final OMHttpResponseCallback callback;

    public TouTiaoLoginUserCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps OMLoginUserBean as the Gson target type.
        return new TypeToken<OMLoginUserBean>() {
        }.getType();
    }

    @Override
    public void onResponse(Object response) {
        OMLoginUserBean result = (OMLoginUserBean) response;
        // A null result means parsing failed and is reported as code 0.
        if (result == null) {
            callback.onFail(0, "数据解析异常");
            return;
        }

        // Success needs code 1 and non-null data. Anything else fails with the server's own code
        // and message.
        if (result.getCode() != 1 || result.getData() == null) {
            callback.onFail(result.getCode(), result.getMessage());
            return;
        }

        // Reached only with code 1 and data not null, so onSuccess never receives null.
        callback.onSuccess(result.getData());
    }

    @Override
    public void onFailure(int code, String error) {
        // HttpManager's code is kept: the HTTP status, or 400 when no response came.
        callback.onFail(code, error);
    }
}
