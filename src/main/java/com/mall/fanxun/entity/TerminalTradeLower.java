/*
 * Has the same four fields and types as TerminalTrade: a day string plus commission, order count
 * and transaction totals. It is a separate class with no shared supertype, so values must be
 * copied field by field between the two.
 */
package com.mall.fanxun.entity;

public class TerminalTradeLower {
    private String dayTime;
    private double totalCommission;
    /**
     * Defaults to 0 when not set.
     */
    private int totalOrderCount;
    private double totalTransaction;

    public String getDayTime() {
        return this.dayTime;
    }

    public double getTotalCommission() {
        return this.totalCommission;
    }

    public int getTotalOrderCount() {
        return this.totalOrderCount;
    }

    public double getTotalTransaction() {
        return this.totalTransaction;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public void setTotalCommission(double totalCommission) {
        this.totalCommission = totalCommission;
    }

    public void setTotalOrderCount(int totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }

    public void setTotalTransaction(double totalTransaction) {
        this.totalTransaction = totalTransaction;
    }
}
