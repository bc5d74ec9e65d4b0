/*
 * Gson target that extends OMCommonBean with a data object. question_id in the JSON fills
 * questionId, and getData is null when the reply has no data object.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/auth/question/push_question: the id of the new question (0 when none).
 */
public class MSubmitQuestionBean extends OMCommonBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("question_id") public int questionId;

        public int getQuestionId() {
            return questionId;
        }
    }
}
