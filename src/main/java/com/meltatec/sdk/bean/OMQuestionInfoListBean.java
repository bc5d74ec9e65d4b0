/*
 * Gson-mapped reply that holds one question's messages, each with its text, sender type and
 * picture addresses.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of /sdk/auth/question/get_question_ask_list: the messages of one question. Field names are
 * the JSON keys; message_type 0 is the user, any other value the staff; message "image" means
 * the entry holds pictures only.
 */
public class OMQuestionInfoListBean extends OMCommonBean {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String message;
        public int message_type;
        /**
         * Null when the entry has no pics key, so a text-only entry may carry no list at all.
         */
        public List<String> pics;

        public String getMessage() {
            return message;
        }

        public int getMessage_type() {
            return message_type;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
