/*
 * Supplies a Gson-based parseResponse, so subclasses only name the target type. One static Gson
 * instance, which is thread-safe, serves every request on the worker threads.
 */
package com.meltatec.omgbase.http.callback;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses the body with Gson into the type that getType() names.
 */
public abstract class GsonCallback<T> extends BaseCallback<T> {
    private static final Gson GSON = new Gson();

    public abstract Type getType();

    @Override
    public T parseResponse(String body) throws Exception {
        return GSON.fromJson(body, getType());
    }
}
