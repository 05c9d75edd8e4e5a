/*
 * Carries one Scode allowance summary: order count, proportion, total transaction, settlement
 * money, state and time. With only the implicit constructor, every field starts at zero, and
 * setters overwrite without checks.
 */
package com.mall.fanxun.entity;

public class ScodeAllowance {

    private int orderCount;

    private double proportions;

    /**
     * settlementMoney is stored independently of totalTransaction and proportions. No
     * multiplication happens here.
     */
    private double settlementMoney;

    private int settlementState;

    /**
     * settlementTime is a long here, while ScodeTrade keeps settlementTime as a String. No
     * conversion links the two.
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
