/*
 * Describes one terminal of the user: its number, employee name, activation state and time,
 * commission and refund money. Every numeric field is a primitive, so an unset amount reads as 0.0
 * rather than null, and the class has getters only.
 */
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
}
