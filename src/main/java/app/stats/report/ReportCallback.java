/*
 * Handles the response to one report post: it logs the result, tells the listener, and decides
 * whether the event JSON goes into EventCache for a later resend. A transport error, a null
 * response or a non-200 code caches the event, unless the server's message names one of two
 * rejections. On HTTP 200 the body's requestId and data are passed to the listener. Each outcome
 * is journalled in LogCache under the sendId that report created.
 */
package app.stats.report;

import app.apk.signing.ApkSigningUtils;
import app.report.response.ResponseData;
import app.storage.EventCache;
import app.storage.SdkLog;
import app.storage.LogCache;

import com.hio.sdk.http.okgo.callback.StringCallback;
import com.hio.sdk.http.okgo.model.Response;

import org.json.JSONObject;

public class ReportCallback extends StringCallback {
    public final EventReporter reporter;
    public final String eventName;
    public final String url;
    public final EventReporter.ReportListener listener;
    /**
     * Holds the full event JSON as posted; its string form is what gets cached.
     */
    public final JSONObject params;
    public final String sendId;

    public ReportCallback(EventReporter reporter, String eventName, String url,
                   EventReporter.ReportListener listener, JSONObject params, String sendId) {
        this.reporter = reporter;
        this.eventName = eventName;
        this.url = url;
        this.listener = listener;
        this.params = params;
        this.sendId = sendId;
    }

    /**
     * The listener gets the HTTP code and an empty message, and the event is cached whatever the
     * code.
     */
    @Override
    public void onError(Response<String> response) {
        SdkLog.error("response: >  " + eventName + " 事件上报失败  错误码：" + response.code() + "" + response.body() + "\n   " + response.getException().toString());
        listener.onFailure(response.code(), "");
        EventCache.getInstance(reporter.context).saveEvent(params.toString());
        LogCache.getInstance(reporter.context).logFailure(response.getException().toString(), response.code(), sendId);
    }

    @Override
    public void onSuccess(Response<String> response) {
        if (response == null) {
            SdkLog.error("response: > " + eventName + " 事件上报结果\t" + url + "\n   response为空");
            // A null response reaches the listener as code 203, and the event is cached.
            listener.onFailure(203, "");
            EventCache.getInstance(reporter.context).saveEvent(params.toString());
            LogCache.getInstance(reporter.context).recordLog(-1, 206, "", "", "", sendId, 3, true);
            return;
        }
        String responseBody = response.body();
        SdkLog.info("response: > " + eventName + " 事件上报结果\t" + url + "\n   " + ApkSigningUtils.unescapeUnicode(responseBody));
        if (response.code() == 200) {
            LogCache.getInstance(reporter.context).logFailure(responseBody, 0, sendId);
            ResponseData responseData = null;
            try {
                JSONObject json = new JSONObject(responseBody);
                // isNull covers both a missing key and JSON null, giving an empty string;
                // getString turns a non-string value into its text.
                String requestId = json.isNull("requestId") ? "" : json.getString("requestId");
                String data = json.isNull("data") ? "" : json.getString("data");
                responseData = new ResponseData(requestId, data);
            } catch (Exception e) {
                // A body that isn't JSON still counts as success for the listener, with both
                // fields empty.
                e.printStackTrace();
                responseData = new ResponseData("", "");
            }
            listener.onSuccess(responseData);
        } else {
            String errMessage = "";
            try {
                JSONObject json = new JSONObject(responseBody);
                errMessage = json.optString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, a 401 whose body is {"message":"Invalid Token"} is passed on and not
            // cached, while a 500 with a non-JSON body leaves errMessage empty and is cached.
            listener.onFailure(response.code(), errMessage);
            // 除这两类错误外，缓存该事件
            if (!(errMessage.contains("hio_app_id not found") || errMessage.contains("Invalid Token"))) {
                EventCache.getInstance(reporter.context).saveEvent(params.toString());
            }
            // Logged with the real HTTP code, where success uses 0.
            LogCache.getInstance(reporter.context).logFailure(responseBody, response.code(), sendId);
        }
    }
}
