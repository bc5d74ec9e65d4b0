/*
 * Gson-mapped anti-addiction reply that adds the server's clock to the shared code and message
 * fields.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/age_auti_addiction/user. The code says what to do (1 play on, 40010 real name
 * needed, 40013/40014 little time left, 40006-40008/40011 blocked); server_time is sent back as
 * last_time on the next check.
 */
public class OMAddictionTimeBean extends OMCommonBean {

    /**
     * Filled from the JSON key server_time, and stays 0 when the key is absent.
     */
    @SerializedName("server_time") public long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
