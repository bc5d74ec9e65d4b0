/*
 * Gson-mapped reply listing FAQ entries, each a title paired with the web page that shows it.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of /sdk/auth/faq/get_faq_list. Field names are the JSON keys.
 */
public class OMFaqListBean extends OMCommonBean {

    /**
     * Null, not an empty list, when the reply has no data key.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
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
