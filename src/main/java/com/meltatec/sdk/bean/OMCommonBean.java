package com.meltatec.sdk.bean;

/**
 * Reply read only for its code and message.
 */
public class OMCommonBean {

    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
