/*
 * Holds cumulative Nocard profit figures split into seven double amounts, including a total. It is
 * a Serializable mutable bean: setters overwrite fields without validation, and getters return
 * them unchanged.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

public class NocardProfitAll implements Serializable {
    private double manageReward;

    private double subTradeCommission;

    private double subUpLvCommission;

    /**
     * total is not the sum of the other six amounts. It reads 0.0 until setTotal is called,
     * whatever the parts hold.
     */
    private double total;

    private double tradeCommission;

    /**
     * underLineManageReward exists here but not in NocardProfitToday, so copying between the two
     * types has no target for it.
     */
    private double underLineManageReward;

    private double upLvCommission;

    public NocardProfitAll() {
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

    public double getUnderLineManageReward() {
        return underLineManageReward;
    }

    public double getUpLvCommission() {
        return upLvCommission;
    }

    /**
     * Any double is accepted, including negative, NaN or infinite values. The class stores it as
     * given.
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

    public void setUnderLineManageReward(double underLineManageReward) {
        this.underLineManageReward = underLineManageReward;
    }

    public void setUpLvCommission(double upLvCommission) {
        this.upLvCommission = upLvCommission;
    }
}
