package com.mall.fanxun.entity;

/**
 * A terminal activated in the team; activationTime is in milliseconds.
 */
public class TerminalActivateLower {
    private Double activationCommission;
    private String activationName;
    private long activationTime;
    private String terminalNo;

    public TerminalActivateLower() {
    }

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

    public void setActivationCommission(Double activationCommission) {
        this.activationCommission = activationCommission;
    }

    public void setActivationName(String activationName) {
        this.activationName = activationName;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
