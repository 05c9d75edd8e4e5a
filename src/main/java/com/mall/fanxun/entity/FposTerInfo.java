/*
 * Holds one terminal's activation record, with time, commission, an int state, an employee name
 * and a terminal number, each with a getter and setter.
 */
package com.mall.fanxun.entity;

public class FposTerInfo {
    /**
     * Raw long with no conversion here; 0 when never set.
     */
    private long    activationTime;
    private double  activationCommission;
    /**
     * A bare int; no constants or checks here limit its values, so any int is accepted.
     */
    private int     activationState;
    private String  employeeName;
    private String  terminalNo;

    public double getActivationCommission() {
        return activationCommission;
    }

    public int getActivationState() {
        return activationState;
    }

    public long getActivationTime() {
        return activationTime;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setActivationCommission(double activationCommission) {
        this.activationCommission = activationCommission;
    }

    public void setActivationState(int activationState) {
        this.activationState = activationState;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
