// Stand-in for the Aliyun phone number auth SDK (not served by any registry): the SDK's log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
