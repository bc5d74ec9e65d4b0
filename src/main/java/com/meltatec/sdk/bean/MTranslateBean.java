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

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        @SerializedName("tran_result") public String tranResult;

        public String getTranResult() {
            return tranResult;
        }

        public void setTranResult(String tranResult) {
            this.tranResult = tranResult;
        }
    }
}
