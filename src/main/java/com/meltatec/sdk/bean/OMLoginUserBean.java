/*
 * Gson-mapped reply whose data object is parsed as an OMUserBean.
 */
package com.meltatec.sdk.bean;

/**
 * Reply carrying a user: {code, message, data: user}.
 */
public class OMLoginUserBean extends OMCommonBean {

    public OMUserBean data;

    public OMUserBean getData() {
        return data;
    }
}
