package com.mall.fanxun.entity;

/**
 * A duration split into two-digit hour, minute and second texts.
 */
public class TimeDiff {
    private String hour;
    private String min;
    private String sec;

    public TimeDiff() {
    }

    public TimeDiff(String hour, String min, String sec) {
        this.hour = hour;
        this.min = min;
        this.sec = sec;
    }

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }

    public String getSec() {
        return sec;
    }
}
