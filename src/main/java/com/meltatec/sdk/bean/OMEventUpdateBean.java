/*
 * Gson-mapped reply that nests the event config's change time and download address under data.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of /option/game_app/options/v2: when the event config last changed and where to fetch it.
 * Field names are the JSON keys.
 */
public class OMEventUpdateBean extends OMCommonBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String json_url;
        /**
         * A long so it can hold a server timestamp; it is 0 when the key is missing.
         */
        public long updated_at;

        public String getJson_url() {
            return json_url;
        }

        public long getUpdated_at() {
            return updated_at;
        }
    }
}
