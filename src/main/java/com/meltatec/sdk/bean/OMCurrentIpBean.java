/*
 * Gson-mapped reply that nests the client's address, as the server sees it, under data.ip.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of /sdk/tool/client_ip.
 */
public class OMCurrentIpBean extends OMCommonBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String ip;

        public String getIp() {
            return ip;
        }
    }
}
