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

        public String json_url;
        public long updated_at;

        public String getJson_url() {
            return json_url;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setJson_url(String json_url) {
            this.json_url = json_url;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }
    }
}
