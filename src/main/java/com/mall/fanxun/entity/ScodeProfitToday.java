/*
 * Holds today's Scode profit figures: four doubles with plain accessors and no Serializable.
 * Values are stored and returned as given.
 */
package com.mall.fanxun.entity;

public class ScodeProfitToday {
    private double manageReward;

    private double subTradeCommission;

    /**
     * total stays independent of the other three amounts. It reports only what setTotal stored, or
     * 0.0.
     */
    private double total;

    private double tradeCommission;

    public ScodeProfitToday() {
    }

    public double getManageReward() {
        return manageReward;
    }

    public double getSubTradeCommission() {
        return subTradeCommission;
    }

    public double getTotal() {
        return total;
    }

    public double getTradeCommission() {
        return tradeCommission;
    }

    public void setManageReward(double manageReward) {
        this.manageReward = manageReward;
    }

    public void setSubTradeCommission(double subTradeCommission) {
        this.subTradeCommission = subTradeCommission;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTradeCommission(double tradeCommission) {
        this.tradeCommission = tradeCommission;
    }
}
