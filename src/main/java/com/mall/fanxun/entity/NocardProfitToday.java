/*
 * Holds today's Nocard profit figures: the cumulative NocardProfitAll fields minus
 * underLineManageReward, and without Serializable. Accessors store and return each double with no
 * checks.
 */
package com.mall.fanxun.entity;

public class NocardProfitToday {
    private double manageReward;

    private double subTradeCommission;

    private double subUpLvCommission;

    /**
     * The class never computes total from the other amounts. It stays 0.0 until setTotal stores a
     * value.
     */
    private double total;

    private double tradeCommission;

    private double upLvCommission;

    public NocardProfitToday() {
    }

    public double getManageReward() {
        return manageReward;
    }

    public double getSubTradeCommission() {
        return subTradeCommission;
    }

    public double getSubUpLvCommission() {
        return subUpLvCommission;
    }

    public double getTotal() {
        return total;
    }

    public double getTradeCommission() {
        return tradeCommission;
    }

    public double getUpLvCommission() {
        return upLvCommission;
    }

    /**
     * Setters accept any double, including negatives or NaN, and do no rounding.
     */
    public void setManageReward(double manageReward) {
        this.manageReward = manageReward;
    }

    public void setSubTradeCommission(double subTradeCommission) {
        this.subTradeCommission = subTradeCommission;
    }

    public void setSubUpLvCommission(double subUpLvCommission) {
        this.subUpLvCommission = subUpLvCommission;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTradeCommission(double tradeCommission) {
        this.tradeCommission = tradeCommission;
    }

    public void setUpLvCommission(double upLvCommission) {
        this.upLvCommission = upLvCommission;
    }
}
