/*
 * Generic over T, the parsed reply type each request chooses. With two abstract methods it cannot
 * be written as a lambda.
 */
package com.meltatec.sdk.open.callback;

/**
 * Result of one SDK server request: onSuccess with the parsed reply (or its data part), or onFail
 * with the server's code and message (code 0 when the reply could not be parsed).
 */
public interface OMHttpResponseCallback<T> {

    void onSuccess(T data);

    void onFail(int code, String message);
}
