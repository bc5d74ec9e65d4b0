/*
 * Gson-mapped reply whose data array lists one entry per pay channel, each known only by its type
 * string.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of /sdk/pay/type/list: the pay channels open to the game, e.g. type "wx(app)" or "zfb".
 */
public class OMOpenPayBean extends OMCommonBean {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String type;

        public String getType() {
            return type;
        }
    }
}
