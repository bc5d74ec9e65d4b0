/*
 * Has responses parsed as OMCommonBean and then drops them. Failures are ignored as well, so no
 * outcome is reported to anyone.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.OMCommonBean;

import java.lang.reflect.Type;

public class IgnoreCommonCallback extends GsonCallback {
    public IgnoreCommonCallback(SdkApiClient apiClient) {
    }

    @Override
    public Type getType() {
        return new TypeToken<OMCommonBean>() {
        }.getType();
    }

    @Override
    public void onResponse(Object response) {
        OMCommonBean result = (OMCommonBean) response;
    }

    @Override
    public void onFailure(int code, String error) {

    }
}
