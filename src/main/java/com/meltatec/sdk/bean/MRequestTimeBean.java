/*
 * Plain holder filled through its setters, one per request, and read as a mean by
 * getAvgRequestTime.
 */
package com.meltatec.sdk.bean;

/**
 * Durations in ms of three requests made at start-up (event options, client IP, system config),
 * averaged for the speed-test event.
 */
public class MRequestTimeBean {

    public long eventOptionsTime;
    public long clientIpTime;
    public long systemConfigTime;

    /**
     * The mean of the three durations, rounded down.
     */
    public long getAvgRequestTime() {
        // Integer division: 120, 95 and 301 give 516 / 3 = 172. An unset field counts as 0, so
        // 300, 0 and 0 give 100.
        return (eventOptionsTime + clientIpTime + systemConfigTime) / 3;
    }

    public long getEventOptionsTime() {
        return eventOptionsTime;
    }

    public long getSystemConfigTime() {
        return systemConfigTime;
    }

    public long getClientIpTime() {
        return clientIpTime;
    }

    public void setEventOptionsTime(long eventOptionsTime) {
        this.eventOptionsTime = eventOptionsTime;
    }

    public void setSystemConfigTime(long systemConfigTime) {
        this.systemConfigTime = systemConfigTime;
    }

    public void setClientIpTime(long clientIpTime) {
        this.clientIpTime = clientIpTime;
    }
}
