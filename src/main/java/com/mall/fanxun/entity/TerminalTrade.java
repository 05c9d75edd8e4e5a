/*
 * Records one day's trade figures: a dayTime string, a double commission total, an int order count
 * and a double transaction total.
 */
package com.mall.fanxun.entity;

public class TerminalTrade {
    /**
     * Kept as free-form text with no date format parsed or checked, so comparing two values
     * compares text, not dates.
     */
    private String dayTime;
    private double totalCommission;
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
