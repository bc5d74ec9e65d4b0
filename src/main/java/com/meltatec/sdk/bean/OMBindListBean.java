package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of /sdk/auth/user/bind_third_list_v2: one entry per login type.
 */
public class OMBindListBean {

    public int code;
    public List<OMBindStatusBean> data;
    public String message;

    public int getCode() {
        return code;
    }

    public List<OMBindStatusBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
