/*
 * Carries one aggregated Scode trade row for lower-level entries: order count, trade amount,
 * commission and settlement time. Setters store values as given, and getters return them
 * unchanged.
 */
package com.mall.fanxun.entity;

public class ScodeTradeLower {
    /**
     * commissionMoney is not derived from tradeAmount or orderCount. Each defaults to zero until
     * set.
     */
    private double commissionMoney;

    private int orderCount;

    private String settlementTime;

    private double tradeAmount;

    public ScodeTradeLower() {
    }

    public double getCommissionMoney() {
        return commissionMoney;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setCommissionMoney(double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }
}
