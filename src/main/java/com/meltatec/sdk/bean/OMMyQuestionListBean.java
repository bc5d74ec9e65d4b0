package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of /sdk/auth/question/get_question_list. status is 0 while the question is open and 1 once
 * it has ended.
 */
public class OMMyQuestionListBean {

    public int code;
    public List<DataBean> data;
    public String message;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        public int id;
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

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
