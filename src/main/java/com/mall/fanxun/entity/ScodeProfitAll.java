/*
 * Holds cumulative Scode profit figures as five doubles. It is a Serializable bean whose setters
 * overwrite and whose getters return fields without validation.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

public class ScodeProfitAll implements Serializable {
    private double manageReward;

    private double subTradeCommission;

    /**
     * total is not computed from the other four amounts. It stays 0.0 until setTotal is called.
     */
    private double total;

    private double tradeCommission;

    /**
     * underLineManageReward appears in this cumulative type but not in ScodeProfitToday.
     */
    private double underLineManageReward;

    public ScodeProfitAll() {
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

    public double getUnderLineManageReward() {
        return underLineManageReward;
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

    public void setUnderLineManageReward(double underLineManageReward) {
        this.underLineManageReward = underLineManageReward;
    }
}
