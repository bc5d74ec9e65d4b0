package com.meltatec.sdk.bean;

/**
 * Reply carrying a user: {code, message, data: user}.
 */
public class OMLoginUserBean {

    public int code;
    public OMUserBean data;
    public String message;

    public int getCode() {
        return code;
    }

    public OMUserBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
