/*
 * parseResponse never throws here, so onResponse always gets the body text for a 2xx reply.
 */
package com.meltatec.omgbase.http.callback;

/**
 * Hands the body text to onResponse as it is.
 */
public abstract class StringCallback extends BaseCallback<Object> {

    @Override
    public Object parseResponse(String body) throws Exception {
        return body;
    }
}
