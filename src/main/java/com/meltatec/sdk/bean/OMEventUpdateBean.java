package com.meltatec.sdk.bean;

/**
 * Reply of /option/game_app/options/v2: when the event config last changed and where to fetch it.
 * Field names are the JSON keys.
 */
public class OMEventUpdateBean {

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

        public String json_url;
        public long updated_at;

        public String getJson_url() {
            return json_url;
        }

        public long getUpdated_at() {
            return updated_at;
        }
    }
}
