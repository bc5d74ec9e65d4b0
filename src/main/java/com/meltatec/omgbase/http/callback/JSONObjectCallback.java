/*
 * Body text that is not a JSON object makes the constructor throw, and HttpManager delivers that
 * as onResponse(null).
 */
package com.meltatec.omgbase.http.callback;

import org.json.JSONObject;

/**
 * Parses the body into an org.json JSONObject.
 */
public abstract class JSONObjectCallback extends BaseCallback<Object> {

    @Override
    public Object parseResponse(String body) throws Exception {
        return new JSONObject(body);
    }
}
