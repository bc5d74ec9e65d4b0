/*
 * Reports the result of submitting a question to the caller's OMHttpResponseCallback. getType
 * names MSubmitQuestionBean for parsing, onResponse checks the bean, and onFailure passes
 * transport errors on unchanged.
 */
package app.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

public class SubmitQuestionCallback extends GsonCallback {
    public final OMHttpResponseCallback callback;

    public SubmitQuestionCallback(SdkApiClient apiClient, OMHttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Type getType() {
        return new TypeToken<MSubmitQuestionBean>() {
        }.getType();
    }

    @Override
    public void onResponse(Object response) {
        MSubmitQuestionBean result = (MSubmitQuestionBean) response;
        // A null bean fails with code 0 and the fixed parse-error message.
        if (result == null) {
            callback.onFail(0, "数据解析异常");
            return;
        }

        // Only the code decides success here; no data part is required, and the whole bean is
        // passed to onSuccess.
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
