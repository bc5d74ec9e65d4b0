/*
 * Holds the nested result that Gson maps from toutiao_unifiedorder_result inside
 * OMPayOrderBean.DataBean, reading call_back_url, extra_info and sdk_open_id into three strings.
 * Any key missing from the JSON leaves its field null.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class MToutiaoPayResult {

    @SerializedName("call_back_url") public String callBackUrl;
    @SerializedName("extra_info") public String extraInfo;
    @SerializedName("sdk_open_id") public String sdkOpenId;

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }
}
