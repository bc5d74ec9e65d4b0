package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/auth/question/push_question: the id of the new question (0 when none).
 */
public class MSubmitQuestionBean {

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

        @SerializedName("question_id") public int qiestionId;

        public int getQiestionId() {
            return qiestionId;
        }
    }
}
