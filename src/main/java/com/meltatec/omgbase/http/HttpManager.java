/*
 * One shared OkHttpClient serves four request shapes: a post with a text body, a post with a form,
 * a get with a query, and a multipart upload. Each resolves its path with fullUrl, adds headers
 * through newRequest and hands the built request to execute, which enqueues it asynchronously. On
 * the OkHttp thread, execute reads the body and runs the callback's parseResponse. onResponse or
 * onFailure is then posted to the main looper. setHost must run before any relative path is used,
 * and init only switches logging.
 */
package com.meltatec.omgbase.http;

import android.os.Handler;
import android.os.Looper;

import com.meltatec.omgbase.http.callback.BaseCallback;
import com.meltatec.omgbase.log.OMLog;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP client (OkHttp). Paths that are not absolute URLs get the host set by setHost.
 * Every result is handed to the callback on the main thread.
 */
public class HttpManager {

    private static HttpManager instance;

    /**
     * A single client, so all requests share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper at construction, so callbacks reach the main thread whichever
     * thread started the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private String host = "";

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * In debug mode every request and reply is logged.
     */
    public void init(boolean debug) {
        this.debug = debug;
    }

    public void setHost(String host) {
        // Null is stored as an empty string so fullUrl can call endsWith without a null check.
        this.host = host == null ? "" : host;
    }

    /**
     * Posts a ready-made body (the signed, base64-encoded request of SdkApiClient) as text.
     */
    public void post(String url, String body, Map<String, String> headers, BaseCallback callback) {
        // A null body is sent as an empty one rather than failing.
        RequestBody requestBody = RequestBody.create(body == null ? "" : body,
                MediaType.get("text/plain; charset=utf-8"));
        execute(newRequest(fullUrl(url), headers).post(requestBody).build(), callback);
    }

    /**
     * Posts the params as a url-encoded form.
     */
    public void post(String url, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        forEachPresent(params, form::add);
        execute(newRequest(fullUrl(url), headers).post(form.build()).build(), callback);
    }

    /**
     * Sends the params as the query of a GET.
     */
    public void get(String url, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(fullUrl(url));
        // HttpUrl.parse returns null for a malformed or non-http URL. The failure is still
        // delivered on the main thread, and no request is made.
        if (httpUrl == null) {
            deliverFailure(callback, 400, "bad url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // Parameters are appended to any query the path already carries.
        forEachPresent(params, urlBuilder::addQueryParameter);
        execute(newRequest(urlBuilder.build().toString(), headers).get().build(), callback);
    }

    /**
     * Posts a multipart form: the params as text parts, then one file part per entry of files
     * under its key (an IdentityHashMap, so several files can share the key "pic").
     */
    public void upload(String url, Map<String, String> params, Map<String, String> headers,
                       IdentityHashMap<String, File> files, BaseCallback callback) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        forEachPresent(params, multipart::addFormDataPart);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // An unknown extension gives null, which falls back to application/octet-stream.
                // Parts follow IdentityHashMap iteration order, which is unspecified.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(file, MediaType.get(type == null ? "application/octet-stream" : type)));
            }
        }
        execute(newRequest(fullUrl(url), headers).post(multipart.build()).build(), callback);
    }

    private String fullUrl(String url) {
        // Absolute URLs pass through unchanged. Otherwise one slash joins host and path: host
        // "api/" with "/a" gives "api/a", host "api" with "a" gives "api/a", and a single slash on
        // either side is kept as is.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        if (!host.endsWith("/") && !url.startsWith("/")) {
            return host + "/" + url;
        }
        return host + url;
    }

    private Request.Builder newRequest(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        // header replaces any earlier value under the same name, so each map key yields one
        // header.
        forEachPresent(headers, builder::header);
        return builder;
    }

    private void execute(final Request request, final BaseCallback callback) {
        if (debug) {
            OMLog.d("http " + request.method() + " " + request.url());
        }
        // enqueue returns at once, and both methods below run on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (debug) {
                    OMLog.d("http failed " + request.url() + ": " + e);
                }
                // Connection, timeout and cancellation errors all map to code 400 with the
                // exception's message.
                deliverFailure(callback, 400, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The body is read before the status is checked, so it can be logged for
                    // failed statuses too. finally closes the response on every path, including
                    // the early return.
                    body = response.body().string();
                } catch (IOException e) {
                    deliverFailure(callback, 400, e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (debug) {
                    OMLog.d("http " + response.code() + " " + request.url() + " " + body);
                }
                // isSuccessful covers 200 to 299. Any other status reaches onFailure with the HTTP
                // status and reason phrase, and the body is not parsed.
                if (!response.isSuccessful()) {
                    deliverFailure(callback, response.code(), response.message());
                    return;
                }
                Object result;
                try {
                    // Parsing stays on the worker thread so a large body does not block the UI. An
                    // exception turns into onResponse(null), not onFailure.
                    result = callback.parseResponse(body);
                } catch (Exception e) {
                    OMLog.d("http parse failed " + request.url() + ": " + e);
                    result = null;
                }
                // A final copy so the Runnable can capture the result.
                final Object parsed = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(parsed);
                    }
                });
            }
        });
    }

    /** Hands each entry whose key and value are both set to the action. */
    private static void forEachPresent(Map<String, String> map, BiConsumer<String, String> action) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    action.accept(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void deliverFailure(final BaseCallback callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
