/*
 * Holds one settlement record of order count, proportion, amounts, state and time, each with a
 * getter and setter and no computation.
 */
package com.mall.fanxun.entity;

public class FposAllowance {
    private int    orderCount;
    /**
     * settlementMoney is stored as given, not computed from proportions and totalTransaction.
     */
    private double proportions;
    private double settlementMoney;
    /**
     * A bare int; no constants or checks here limit its values, so any int is accepted.
     */
    private int    settlementState;
    /**
     * A long here, unlike the String settlementTime in FposTrade.
     */
    private long settlementTime;
    private double totalTransaction;

    public int getOrderCount() {
        return orderCount;
    }

    public double getProportions() {
        return proportions;
    }

    public double getSettlementMoney() {
        return settlementMoney;
    }

    public int getSettlementState() {
        return settlementState;
    }

    public long getSettlementTime() {
        return settlementTime;
    }

    public double getTotalTransaction() {
        return totalTransaction;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public void setSettlementMoney(double settlementMoney) {
        this.settlementMoney = settlementMoney;
    }

    public void setSettlementState(int settlementState) {
        this.settlementState = settlementState;
    }

    public void setSettlementTime(long settlementTime) {
        this.settlementTime = settlementTime;
    }

    public void setTotalTransaction(double totalTransaction) {
        this.totalTransaction = totalTransaction;
    }
}
