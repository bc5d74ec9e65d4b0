/*
 * Turns a parsed translation response into the caller's success or failure callback. On success it
 * attaches the source and target language codes given at construction, and getType supplies the
 * target type for the Gson parse.
 */
package app.sdk.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.MTranslateBean;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;

public class TranslateCallback extends GsonCallback<MTranslateBean> {
    public final OMHttpResponseCallback callback;
    public final String sourceLanguage;
    public final String targetLanguageCode;

    public TranslateCallback(SdkApiClient client, OMHttpResponseCallback callback,
                             String sourceLanguage, String targetLanguageCode) {
        this.callback = callback;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguageCode = targetLanguageCode;
    }

    /**
     * Success needs code 1, non-null data and non-empty translated text. A null result is reported
     * as code 0, and anything else passes the server's code and message through. For example, code
     * 1 with empty text ends in onFail(1, message).
     */
    @Override
    public void onResponse(MTranslateBean result) {
        if (result == null) {
            callback.onFail(0, "数据解析异常");
        } else if (result.getCode() == 1 && result.getData() != null && !TextUtils.isEmpty(result.getData().getTranResult())) {
            MTransLateResultBean tempData = new MTransLateResultBean();
            tempData.setSource(sourceLanguage);
            tempData.setTargetLanguageCode(targetLanguageCode);
            tempData.setResult(result.getData().getTranResult());
            callback.onSuccess(tempData);
        } else {
            callback.onFail(result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onFailure(int code, String message) {
        callback.onFail(code, message);
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass captures MTranslateBean as the parse type.
        return new TypeToken<MTranslateBean>() {
        }.getType();
    }
}
