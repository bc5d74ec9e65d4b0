package com.meltatec.omgbase.http.callback;

/**
 * Result of one HttpManager request. Both methods run on the main thread.
 */
public abstract class BaseCallback<T> {

    /**
     * The parsed reply of a 2xx response, or null when the body could not be parsed.
     */
    public abstract void onResponse(T response);

    /**
     * The HTTP status and message of a non-2xx response, or 400 and the error text when the
     * request did not get a response.
     */
    public abstract void onFailure(int code, String msg);

    /**
     * Turns the response body into what onResponse receives. Runs on the network thread; an
     * exception here is delivered as onResponse(null).
     */
    public abstract T parseResponse(String body) throws Exception;
}
