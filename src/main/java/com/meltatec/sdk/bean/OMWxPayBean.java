/*
 * Holds the WeChat pay request fields as Gson parses them; nothing here builds or checks the
 * signature.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay request in an order reply ("unifiedorder_result"). Field names are the JSON keys
 * except packageValue, which reads "package" (a Java keyword).
 */
public class OMWxPayBean {

    public String noncestr;
    @SerializedName("package") public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    /**
     * Read as a long, unlike the other fields, which are all strings.
     */
    public long timestamp;

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
