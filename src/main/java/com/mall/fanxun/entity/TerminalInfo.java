package com.mall.fanxun.entity;

/**
 * A terminal of the user; activationTime is in milliseconds, 0 when not active.
 */
public class TerminalInfo {
    private double activationCommission;
    private int activationState;
    private long activationTime;
    private String employeeName;
    private double refundMoney;
    private String terminalNo;

    public TerminalInfo() {
    }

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

    public double getRefundMoney() {
        return refundMoney;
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

    public void setRefundMoney(double refundMoney) {
        this.refundMoney = refundMoney;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
