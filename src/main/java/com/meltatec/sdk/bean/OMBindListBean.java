/*
 * Gson-mapped reply whose data array is parsed into a list of OMBindStatusBean entries.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of /sdk/auth/user/bind_third_list_v2: one entry per login type.
 */
public class OMBindListBean extends OMCommonBean {

    public List<OMBindStatusBean> data;

    public List<OMBindStatusBean> getData() {
        return data;
    }
}
