/*
 * Models a server reply to a pay-order request as a code/data/message envelope, with DataBean
 * carrying the order number, the pay way and whichever payment payload the reply contains. Gson
 * fills code, data and message by field name because they carry no annotation, and callers reach
 * the payload through getData().
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class OMPayOrderBean {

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

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Each payload field maps from its own JSON key, so keys absent from a reply leave the
     * matching field null. orderInfo receives zfb_unifiedorder_result as a raw string, while the
     * other two payloads are parsed into nested objects.
     */
    public static class DataBean {

        @SerializedName("unifiedorder_result") public OMWxPayBean wxPayBean;
        @SerializedName("toutiao_unifiedorder_result") public MToutiaoPayResult toutiaoPayResult;
        @SerializedName("zfb_unifiedorder_result") public String orderInfo;
        /**
         * These two have no annotation, so they bind to the JSON keys pay_order_number and pay_way
         * exactly as spelled.
         */
        public String pay_order_number;
        public String pay_way;
        @SerializedName("pay_web_url") public String payWebUrl;

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getPayWebUrl() {
            return payWebUrl;
        }

        public String getPay_order_number() {
            return pay_order_number;
        }

        public String getPay_way() {
            return pay_way;
        }

        public MToutiaoPayResult getToutiaoPayResult() {
            return toutiaoPayResult;
        }

        public OMWxPayBean getWxPayBean() {
            return wxPayBean;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public void setPayWebUrl(String payWebUrl) {
            this.payWebUrl = payWebUrl;
        }

        public void setPay_order_number(String pay_order_number) {
            this.pay_order_number = pay_order_number;
        }

        public void setPay_way(String pay_way) {
            this.pay_way = pay_way;
        }

        public void setToutiaoPayResult(MToutiaoPayResult toutiaoPayResult) {
            this.toutiaoPayResult = toutiaoPayResult;
        }

        public void setWxPayBean(OMWxPayBean wxPayBean) {
            this.wxPayBean = wxPayBean;
        }
    }
}
