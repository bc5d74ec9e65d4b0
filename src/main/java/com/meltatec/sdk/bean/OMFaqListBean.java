package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of /sdk/auth/faq/get_faq_list. Field names are the JSON keys.
 */
public class OMFaqListBean {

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

    public static class DataBean {

        public String title;
        public String web_url;

        public String getTitle() {
            return title;
        }

        public String getWeb_url() {
            return web_url;
        }
    }
}
