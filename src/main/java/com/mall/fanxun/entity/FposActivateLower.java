/*
 * Holds one activation record: a long activationTime, a double activationCommission and two
 * strings, with a getter and setter for each and no other logic.
 */
package com.mall.fanxun.entity;

public class FposActivateLower {
    /**
     * Kept as a raw long; no conversion to a date happens here, and an unset value reads as 0.
     */
    private long    activationTime;
    private double  activationCommission;
    private String  activationName;
    private String  terminalNo;

    public double getActivationCommission() {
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

    public void setActivationCommission(double activationCommission) {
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
