/*
 * Abstract, so each subclass must still write onSuccess. A failure's code and message are dropped
 * with no log or retry.
 */
package com.meltatec.sdk.open.callback;

/**
 * An OMHttpResponseCallback that ignores failures; subclasses write only onSuccess.
 */
public abstract class OMDefaultHttpResponseCallback<T> implements OMHttpResponseCallback<T> {

    @Override
    public void onFail(int code, String message) {
    }
}
