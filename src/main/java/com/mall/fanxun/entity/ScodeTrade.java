/*
 * Carries one aggregated Scode trade row with the same four fields as ScodeTradeLower but only an
 * implicit constructor. No field is computed from another.
 */
package com.mall.fanxun.entity;

public class ScodeTrade {
    private double commissionMoney;

    private int orderCount;

    /**
     * settlementTime is a raw String with no parsing, and it stays null until set.
     */
    private String settlementTime;

    private double tradeAmount;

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
