// Stand-in for the OkHttp client relocated inside the HIO SDK (not served by any registry under this name): wraps the real okhttp3 client.
package com.hio.sdk.http.okhttp3;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {
    /** The real client requests go through. */
    public final okhttp3.OkHttpClient client;

    private OkHttpClient(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    public static class Builder {
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(builder.build());
        }
    }
}
