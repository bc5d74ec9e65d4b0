// Stand-in for OkGo as relocated inside the HIO SDK (not served by any registry under this name): settings and requests, sent by real OkHttp.
package com.hio.sdk.http.okgo;

import android.app.Application;

import com.hio.sdk.http.okgo.request.PostRequest;
import com.hio.sdk.http.okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo instance = new OkGo();

    public Application context;
    private int retryCount = 0;
    private okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient();

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo init(Application app) {
        this.context = app;
        return this;
    }

    /** How many times a request that failed to reach the server is sent again. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.okHttpClient = client.client;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public okhttp3.OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
