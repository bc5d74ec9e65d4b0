package com.meltatec.sdk.bean;

/**
 * Durations in ms of three requests made at start-up (event options, client IP, system config),
 * averaged for the speed-test event.
 */
public class MRequestTimeBean {

    public long requestOneTime;
    public long requestTwoTime;
    public long requestThreeTime;

    /**
     * The mean of the three durations, rounded down.
     */
    public long getAvgRequstTime() {
        return (requestOneTime + requestTwoTime + requestThreeTime) / 3;
    }

    public long getRequestOneTime() {
        return requestOneTime;
    }

    public long getRequestThreeTime() {
        return requestThreeTime;
    }

    public long getRequestTwoTime() {
        return requestTwoTime;
    }

    public void setRequestOneTime(long requestOneTime) {
        this.requestOneTime = requestOneTime;
    }

    public void setRequestThreeTime(long requestThreeTime) {
        this.requestThreeTime = requestThreeTime;
    }

    public void setRequestTwoTime(long requestTwoTime) {
        this.requestTwoTime = requestTwoTime;
    }
}
