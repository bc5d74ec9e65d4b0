/*
 * Adapts a GsonCallback to an OMHttpResponseCallback for an OMBindListBean reply. getType gives
 * the type token that onResponse casts to, and onResponse checks the bean before handing it on.
 * Transport failures pass straight through with their code and message.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.OMBindListBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

public class BindListCallback extends GsonCallback {
  public final OMHttpResponseCallback callback;

  public BindListCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
    this.callback = callback;
  }

  @Override
  public Type getType() {
    return new TypeToken<OMBindListBean>() {
    }.getType();
  }

  @Override
  public void onResponse(Object data) {
    OMBindListBean result = (OMBindListBean) data;
    // A null bean is reported as code 0 with a fixed parse-error message.
    if (result == null) {
      callback.onFail(0, "数据解析异常");
    } else if (result.getCode() != 1 || result.getData() == null) {
      // Code 1 with non-null data is the only success case; any other code, or a null payload,
      // fails with the server's own code and message.
      callback.onFail(result.getCode(), result.getMessage());
    } else {
      // Only the payload reaches onSuccess, not the wrapper bean.
      callback.onSuccess(result.getData());
    }
  }

  @Override
  public void onFailure(int code, String msg) {
    callback.onFail(code, msg);
  }
}
