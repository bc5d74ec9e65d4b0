/*
 * Gson-mapped system config whose data part carries the anti-addiction switch and a judge address,
 * read from snake_case keys by SerializedName.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/system_config/list. auti_addiction_status 1 turns anti-addiction on.
 */
public class OMSystemConfigBean extends OMCommonBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays 0, which is off, when the key is missing.
         */
        @SerializedName("auti_addiction_status") public int autiAddictionStatus;
        @SerializedName("judge_url") public String judgeUrl;

        public int getAutiAddictionStatus() {
            return autiAddictionStatus;
        }

        public String getJudgeUrl() {
            return judgeUrl;
        }
    }
}
