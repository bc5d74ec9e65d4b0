/*
 * Gson-mapped reply whose data part carries a single age_status flag, read into ageStatus.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the real-name check (/sdk/auth/user/age_verified, /sdk/v2/age_verified).
 */
public class OMVerifiedBean extends OMCommonBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * False when the key is missing, or when data is present without it.
         */
        @SerializedName("age_status") public boolean ageStatus;

        public boolean isAgeStatus() {
            return ageStatus;
        }
    }
}
