/*
 * Describes one settlement entry through five string fields: an id, an end time, an order count, a
 * settlement money value and a total transaction value.
 */
package com.mall.fanxun.entity;

/**
 * 可结算
 */

public class TerminalSettle {
    private String endTime;
    private String id;
    /**
     * Count and money values are Strings rather than numeric types, so no format is validated
     * here. A caller must parse them before comparing or summing.
     */
    private String orderCount;
    private String settlementMoney;
    private String totalTransaction;

    public String getEndTime() {
        return this.endTime;
    }

    public String getId() {
        return this.id;
    }

    public String getOrderCount() {
        return this.orderCount;
    }

    public String getSettlementMoney() {
        return this.settlementMoney;
    }

    public String getTotalTransaction() {
        return this.totalTransaction;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public void setSettlementMoney(String settlementMoney) {
        this.settlementMoney = settlementMoney;
    }

    public void setTotalTransaction(String totalTransaction) {
        this.totalTransaction = totalTransaction;
    }
}
