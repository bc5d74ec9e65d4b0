package com.meltatec.sdk.bean;

/**
 * Reply of /sdk/tool/client_ip.
 */
public class OMCurrentIpBean {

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

        public String ip;

        public String getIp() {
            return ip;
        }
    }
}
