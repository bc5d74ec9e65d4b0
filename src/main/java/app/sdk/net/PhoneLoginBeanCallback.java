/*
 * Parses a phone login reply into OMLoginUserBean with Gson and maps it onto
 * OMHttpResponseCallback. Parse failures, codes other than 1 and missing data go to onFail, and a
 * complete reply goes to onSuccess.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

/**
 * Success means code 1 and non-null data, and the whole OMLoginUserBean is delivered. A null bean
 * is reported as code 0.
 */
public class PhoneLoginBeanCallback extends GsonCallback {
  public final OMHttpResponseCallback callback;

  public PhoneLoginBeanCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
    this.callback = callback;
  }

  @Override
  public Type getType() {
    // The anonymous TypeToken subclass keeps OMLoginUserBean as the Gson target type.
    return new TypeToken<OMLoginUserBean>() {
    }.getType();
  }

  @Override
  public void onResponse(Object data) {
    OMLoginUserBean result = (OMLoginUserBean) data;
    // Null comes from HttpManager when parsing threw, or from Gson for an empty body.
    if (result == null) {
      callback.onFail(0, "数据解析异常");
    } else if (result.getCode() != 1 || result.getData() == null) {
      callback.onFail(result.getCode(), result.getMessage());
    } else {
      callback.onSuccess(result);
    }
  }

  @Override
  public void onFailure(int code, String msg) {
    // Transport failures pass the code and message through unchanged.
    callback.onFail(code, msg);
  }
}
