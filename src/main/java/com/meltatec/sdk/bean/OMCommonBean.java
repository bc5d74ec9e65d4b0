/*
 * Gson fills code and message straight into these public fields; an absent code stays 0.
 */
package com.meltatec.sdk.bean;

/**
 * The code and message of every reply; a reply with a data part extends it.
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
