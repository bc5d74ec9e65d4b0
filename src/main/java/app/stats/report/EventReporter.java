/*
 * Sends analytics events and log entries as JSON posts through the shared OkGo client. The
 * constructor sets OkGo up with 10-second timeouts and three retries, and getInstance keeps one
 * reporter for the process. report adds fields to the caller's params, journals the request in
 * LogCache and hands the response to a ReportCallback wrapped around the caller's listener. resend
 * posts an already built event to a given url, and on HTTP 200 queues its removal from EventCache.
 * sendLog posts a log entry and on HTTP 200 queues its removal from LogCache.
 */
package app.stats.report;

import app.apk.signing.ApkSigningUtils;
import app.report.launch.EventManager;
import app.report.response.ResponseData;
import app.storage.EventCache;
import app.storage.SdkLog;
import app.storage.LogCache;
import app.storage.RemoveEventTask;
import app.storage.RemoveLogTask;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.hio.sdk.http.okgo.OkGo;
import com.hio.sdk.http.okgo.callback.StringCallback;
import com.hio.sdk.http.okgo.model.Response;
import com.hio.sdk.http.okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EventReporter  {
    /**
     * Holds the application context, or null when built with a null context; the response
     * callbacks use it to reach LogCache and EventCache.
     */
    public Context context;

    /**
     * Where events and log entries are posted; the example game and the tests point these at a loopback server.
     */
    public static String eventUrl = "https://game.nova.example/events";
    public static String logUrl = "https://logs.example/log-server/android";

    /**
     * One id for this process's session; EventCache keeps one cached event per ssid and type.
     */
    public static String ssid = UUID.randomUUID().toString();

    /**
     * report calls onSuccess with the requestId and data from an HTTP 200 body. It calls onFailure
     * with the HTTP code (203 when no response object arrives) and the server's message, which may
     * be empty.
     */
    public interface ReportListener {
        void onSuccess(ResponseData responseData);

        void onFailure(int code, String message);
    }



    public EventReporter(Context context) {
        // The application context, so that the process-wide reporter keeps no screen or service.
        this.context = context == null ? null : context.getApplicationContext();

        // The same 10-second limit applies to connect, read and write; the built client is handed
        // to OkGo below.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS);

        // OkGo.init takes an Application, so one is found from an Activity, used directly, or cast
        // from the application context of any other Context; a null context leaves app null.
        Application app = null;
        if (context instanceof Activity) {
            app = ((Activity) context).getApplication();
        } else if (context instanceof Application) {
            app = (Application) context;
        } else if (context != null) {
            app = (Application) context.getApplicationContext();
        }
        // Every EventReporter constructed re-initialises the OkGo singleton that this class's
        // posts go through, replacing its client and retry count.
        OkGo.getInstance().init(app)
                .setRetryCount(3)
                .setOkHttpClient(builder.build());

    }


    public static EventReporter instance;

    /**
     * Double-checked lazy creation: only the first call's context is used, and later calls get the
     * same instance whatever context they pass.
     */
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Posts a log entry to logUrl. Only HTTP 200 queues a RemoveLogTask for this same JSONObject
     * on LogCache's write executor, so removal runs off the callback thread; other codes and
     * errors trigger no removal.
     */
    public void sendLog(final JSONObject jo) {
        jo.toString();

        OkGo.<String>post(logUrl)
              .tag(this)
              .upJson(jo)
              .execute(new StringCallback() {
                  @Override
                  public void onSuccess(Response<String> response) {
                      if (response == null) {
                          return;
                      }
                      if (response.code() ==200) {
                          response.message();
                          LogCache logCache = LogCache.getInstance(context);
                          LogCache.writeExecutor.execute(new RemoveLogTask(logCache, jo));
                      } else {
                          response.message();
                          response.code();
                      }
                  }

                  @Override
                  public void onError(Response<String> response) {
                      super.onError(response);
                      String jsons = response.body();
                      int code = response.code();
                  }
              });
    }

    /**
     * Posts an already built event JSON to url with the token header, journalling under sendId.
     * HTTP 200 removes the event from EventCache in the background; any other code or a transport
     * error only records the failure in LogCache and leaves EventCache untouched.
     */
    public void resend(final String url, final String sendId, final JSONObject json) {
        // optString yields an empty string when the key is absent; eventType only feeds the log
        // lines.
        final String eventType = json.optString("event_type");
        SdkLog.debug("request: >  " + eventType + "" + url + "?\n    " + json.toString());
        // Journals the outgoing body under sendId before the post, in the same form report uses.
        LogCache.getInstance(context).recordLog(-1, 602, "", json.toString(), "", sendId, 2, false);

        // token() falls back to an empty string when the config can't be read, so the post still
        // goes out.
        String token = token();
        OkGo.<String>post(url).tag(this).upJson(json).headers("token", ApkSigningUtils.decryptAes(token, ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response == null) {
                            SdkLog.error("response: >  " + eventType + " 事件重传失败 " + url + "\n   response为空");
                            LogCache.getInstance(context).recordLog(-1, 206, "", "", "", sendId, 3, true);
                            return;
                        }
                        String body = response.body();
                        if (response.code() == 200) {
                            SdkLog.info("response: >  " + eventType + " 事件重传成功 " + url + "\n   " + ApkSigningUtils.unescapeUnicode(body));
                            // 在后台线程中从缓存移除该事件
                            EventCache eventCache = EventCache.getInstance(context);
                            // The lock covers only handing the task to the executor; the removal
                            // itself runs later on EventCache.writeExecutor.
                            synchronized (eventCache) {
                                EventCache.writeExecutor.execute(new RemoveEventTask(eventCache, json));
                            }
                            // Code 0 records a successful outcome through the same logFailure call
                            // that failures use.
                            LogCache.getInstance(context).logFailure(body, 0, sendId);
                        } else {
                            SdkLog.info("response: > " + eventType + " 事件重传结果\t" + url + "\n   " + ApkSigningUtils.unescapeUnicode(body));
                            LogCache.getInstance(context).logFailure(body, response.code(), sendId);
                            String errMessage = "";
                            // A body that isn't JSON leaves errMessage empty; the exception is
                            // only printed.
                            try {
                                JSONObject json = new JSONObject(body);
                                errMessage = json.optString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SdkLog.error("response: >  " + eventType + "" + response.code() + "" + errMessage);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogCache.getInstance(context).logFailure(response.body(), response.code(), sendId);
                        SdkLog.error("response: >  " + eventType + "" + response.code() + "" + response.body() + "\n   " + response.getException().toString());
                    }
                });

    }

    /**
     * Posts one event as JSON: the params plus event_type, ssid, imei and oaid. A failed post is
     * cached by ReportCallback and resent later by RetryTask.
     */
    public void report(Context context, String eventType, HashMap<String, Object> params, ReportListener listener) {
        JSONObject json = new JSONObject();
        try {
            // Caller params go in first, so event_type, ssid, imei and oaid overwrite keys of the
            // same name, while a caller-supplied curr_time is kept.
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            json.put("event_type", eventType);
            json.put("ssid", ssid);
            json.put("imei", ApkSigningUtils.getImei(context));
            json.put("oaid", ApkSigningUtils.getOaid(context));
            if (!json.has("curr_time")) {
                json.put("curr_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
            // An exception here stops the filling, and the JSON is posted with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        // This is a second clock read, so the time in sendId can differ slightly from curr_time in
        // the body.
        long curTime = System.currentTimeMillis();
        // Same sign form as RetryTask, so the journal entries of one send are merged.
        String sendId = ApkSigningUtils.formatTime(curTime) + "_" + eventType;
        SdkLog.debug("request: >  " + eventType + "" + eventUrl + "?\n    " + json.toString());
        LogCache.getInstance(context).logStep(curTime, sendId, "{step_report 事件上报请求}", false);
        LogCache.getInstance(context).recordLog(-1, 602, "", json.toString(), "", sendId, 2, false);

        String token = token();
        // ReportCallback also receives json and sendId, so it can cache the event and journal the
        // result under the same sign.
        OkGo.<String>post(eventUrl).tag(this).upJson(json).headers("token", ApkSigningUtils.decryptAes(token, ""))
                .execute(new ReportCallback(this, eventType, eventUrl, new ForwardingReportListener(listener), json, sendId));
    }

    /**
     * Any exception while reading EventManager's config token, including a null config, yields an
     * empty string.
     */
    private static String token() {
        try {
            return EventManager.getInstance().config.token;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
