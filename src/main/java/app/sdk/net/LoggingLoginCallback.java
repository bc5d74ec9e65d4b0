/*
 * Routes an OMLoginUserBean reply to an OMHttpResponseCallback. A null bean fails with code 0, a
 * code other than 1 or null data fails with the server's code and message, and success passes on
 * the payload. A debug log line is written before each dispatch, so the log shows which of the two
 * entry points ran.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

public class LoggingLoginCallback extends GsonCallback {
  public final OMHttpResponseCallback callback;

  public LoggingLoginCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
    this.callback = callback;
  }

  @Override
  public Type getType() {
    return new TypeToken<OMLoginUserBean>() {
    }.getType();
  }

  @Override
  public void onResponse(Object data) {
    OMLoginUserBean result = (OMLoginUserBean) data;
    OMLog.d("onResponse");
    if (result == null) {
      callback.onFail(0, "数据解析异常");
    } else if (result.getCode() != 1 || result.getData() == null) {
      // Fails when the code is not 1 or when code 1 carries no data.
      callback.onFail(result.getCode(), result.getMessage());
    } else {
      // Only the data payload is passed on, as in LoginDataCallback.
      callback.onSuccess(result.getData());
    }
  }

  @Override
  public void onFailure(int code, String msg) {
    OMLog.d("onFailure");
    callback.onFail(code, msg);
  }
}
