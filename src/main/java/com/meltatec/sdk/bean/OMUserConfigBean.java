package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/auth/config/user: per-user switches, 1 meaning on.
 */
public class OMUserConfigBean {

    public int code;
    public DataBean data;
    public String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {

        @SerializedName("debug_status") public int debugStatus;
        @SerializedName("h5_pay_status") public int h5PayStatus;

        public int getDebugStatus() {
            return debugStatus;
        }

        public int getH5PayStatus() {
            return h5PayStatus;
        }
    }
}
