package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/system_config/list. auti_addiction_status 1 turns anti-addiction on.
 */
public class OMSystemConfigBean {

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
