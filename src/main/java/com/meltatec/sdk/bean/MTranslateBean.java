package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/translate/action.
 */
public class MTranslateBean {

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

        @SerializedName("tran_result") public String tranResult;

        public String getTranResult() {
            return tranResult;
        }
    }
}
