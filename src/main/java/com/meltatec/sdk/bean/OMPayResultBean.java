/*
 * Gson-mapped reply that nests both status codes and both order numbers of a verified payment
 * under data.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of the pay verification (/sdk/pay/user/verify_pay, /sdk/pay/user/h5_verify_pay). Field
 * names are the JSON keys. pay_status 5 with pay_game_status 4 means paid.
 */
public class OMPayResultBean extends OMCommonBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String order_number;
        /**
         * Missing keys leave both status ints at 0, which is not the paid pair.
         */
        public int pay_game_status;
        public String pay_order_number;
        public int pay_status;

        public String getOrder_number() {
            return order_number;
        }

        public int getPay_game_status() {
            return pay_game_status;
        }

        public String getPay_order_number() {
            return pay_order_number;
        }

        public int getPay_status() {
            return pay_status;
        }
    }
}
