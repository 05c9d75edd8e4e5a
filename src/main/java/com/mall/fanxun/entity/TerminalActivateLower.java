/*
 * Holds one activated terminal's number, name, commission and activation time, with getters only.
 * activationCommission is a boxed Double, so it reads as null when unset, while activationTime
 * reads as 0.
 */
package com.mall.fanxun.entity;

/**
 * A terminal activated in the team; activationTime is in milliseconds.
 */
public class TerminalActivateLower {
    private Double activationCommission;
    private String activationName;
    private long activationTime;
    private String terminalNo;

    public Double getActivationCommission() {
        return activationCommission;
    }

    public String getActivationName() {
        return activationName;
    }

    public long getActivationTime() {
        return activationTime;
    }

    public String getTerminalNo() {
        return terminalNo;
    }
}
