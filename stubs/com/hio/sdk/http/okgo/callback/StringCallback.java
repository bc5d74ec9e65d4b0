// Stand-in for OkGo as relocated inside the HIO SDK (not served by any registry under this name): receives a request's answer as text.
package com.hio.sdk.http.okgo.callback;

import com.hio.sdk.http.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
