// Stand-in for OkGo as relocated inside the HIO SDK (not served by any registry under this name): one request's answer or failure.
package com.hio.sdk.http.okgo.model;

public final class Response<T> {
    private final int code;
    private final String message;
    private final T body;
    private final Throwable exception;

    private Response(int code, String message, T body, Throwable exception) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(int code, String message, T body) {
        return new Response<>(code, message, body, null);
    }

    /** No answer from the server: code -1, no body. */
    public static <T> Response<T> error(Throwable exception) {
        return new Response<>(-1, exception.getMessage(), null, exception);
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
