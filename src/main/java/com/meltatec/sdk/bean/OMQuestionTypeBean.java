/*
 * Only the nested DataBean holds data: an id and a display name per type, set through its setters
 * when the list is built.
 */
package com.meltatec.sdk.bean;

/**
 * Question types of the feedback form; the list is built on the device.
 */
public class OMQuestionTypeBean {

    public static class DataBean {

        public int id;
        public String type_name;

        public int getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
