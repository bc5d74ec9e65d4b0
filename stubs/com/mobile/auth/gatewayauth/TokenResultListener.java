// Stand-in for the Aliyun phone number auth SDK (not served by any registry): receives check and token results as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
