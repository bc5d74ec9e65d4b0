// Stand-in for the Aliyun phone number auth SDK (not served by any registry): a result JSON ({"code","msg","token"}) read back.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String token;

    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        // Only code and token are kept here; the SDK's own TokenRet also carries msg, which this
        // stub drops.
        TokenRet ret = new TokenRet();
        ret.code = obj.optString("code");
        ret.token = obj.optString("token");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
