/*
 * Gson target that extends OMCommonBean with a data object. tran_result fills tranResult, and
 * getData is null when the reply has no data object.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/translate/action.
 */
public class MTranslateBean extends OMCommonBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("tran_result") public String tranResult;

        public String getTranResult() {
            return tranResult;
        }
    }
}
