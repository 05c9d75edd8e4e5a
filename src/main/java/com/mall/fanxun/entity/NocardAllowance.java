/*
 * Carries one Nocard allowance summary: creation time, order, standard and upgrade counts, a
 * proportion, total transaction amount, settlement money and settlement state. Only the implicit
 * no-argument constructor exists, so every field starts at zero until its setter is called.
 * Accessors store and return values without checks.
 */
package com.mall.fanxun.entity;

public class NocardAllowance {

    /**
     * createTime is a long rather than the String used for times in MallTrade. No conversion or
     * unit handling is done here.
     */
    private long createTime;
    private int orderCount;
    /**
     * settlementMoney is not computed from totalTransaction and proportions. Each field holds only
     * what its own setter stored.
     */
    private double proportions;
    private double settlementMoney;
    /**
     * settlementState is an int defaulting to 0, and no allowed values are checked.
     */
    private int settlementState;
    private int standardCount;
    private double totalTransaction;
    private int upgradeCount;

    public long getCreateTime() {
        return createTime;
    }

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

    public int getStandardCount() {
        return standardCount;
    }

    public double getTotalTransaction() {
        return totalTransaction;
    }

    public int getUpgradeCount() {
        return upgradeCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public void setStandardCount(int standardCount) {
        this.standardCount = standardCount;
    }

    public void setTotalTransaction(double totalTransaction) {
        this.totalTransaction = totalTransaction;
    }

    public void setUpgradeCount(int upgradeCount) {
        this.upgradeCount = upgradeCount;
    }
}
