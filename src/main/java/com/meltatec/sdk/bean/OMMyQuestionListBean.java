/*
 * Gson-mapped reply listing the user's questions, each with an id, an open or ended status and a
 * title.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of /sdk/auth/question/get_question_list. status is 0 while the question is open and 1 once
 * it has ended.
 */
public class OMMyQuestionListBean extends OMCommonBean {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int id;
        /**
         * Left at 0, which reads as open, when the key is absent.
         */
        public int status;
        public String title;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}
