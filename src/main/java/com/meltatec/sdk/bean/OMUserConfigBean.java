/*
 * Gson-mapped per-user config holding a debug switch and an H5 pay switch, read from snake_case
 * keys into camelCase fields.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/auth/config/user: per-user switches, 1 meaning on.
 */
public class OMUserConfigBean extends OMCommonBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both switches stay 0, which is off, when their keys are missing.
         */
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
