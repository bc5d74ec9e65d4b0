// Stand-in for the Aliyun phone number auth SDK (not served by any registry): receives the pre-fetch result.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String vendor, String ret);
}
