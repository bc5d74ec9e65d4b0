// Stand-in for OkGo as relocated inside the HIO SDK (not served by any registry under this name): a POST sent by real OkHttp, answered on the main thread.
package com.hio.sdk.http.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.hio.sdk.http.okgo.OkGo;
import com.hio.sdk.http.okgo.callback.StringCallback;
import com.hio.sdk.http.okgo.model.Response;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class PostRequest<T> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;
    private RequestBody body;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> upJson(JSONObject json) {
        this.body = RequestBody.create(json.toString(), JSON);
        return this;
    }

    /** A null value sends no header. */
    public PostRequest<T> headers(String key, String value) {
        if (key != null && value != null) {
            headers.set(key, value);
        }
        return this;
    }

    /**
     * Any HTTP answer goes to onSuccess with its code and body; a request that never got an
     * answer (after the retries) goes to onError with code -1 and the exception.
     */
    public void execute(StringCallback callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .headers(headers.build())
                    .post(body != null ? body : RequestBody.create(new byte[0]));
            if (tag != null) {
                builder.tag(tag);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            deliver(callback, Response.<String>error(e));
            return;
        }
        send(OkGo.getInstance().getOkHttpClient(), request, callback, OkGo.getInstance().getRetryCount());
    }

    private void send(final okhttp3.OkHttpClient client, final Request request, final StringCallback callback, final int retriesLeft) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    send(client, request, callback, retriesLeft - 1);
                } else {
                    deliver(callback, Response.<String>error(e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody == null ? "" : responseBody.string();
                    // OkGo sends 404 and 5xx answers to onError, but this stub delivers every HTTP
                    // status, including those, to onSuccess.
                    deliver(callback, Response.success(response.code(), response.message(), text));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response) {
        // OkGo callbacks also get onStart before the request and onFinish after the result, and
        // this stub calls neither of them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
