/*
 * Holds seven double amounts, among them a stored total, each with a getter and setter. It
 * implements Serializable, and since every field is a double, all of them are written by default
 * Java serialization.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

public class FposProfitAll implements Serializable {
    private double manageReward;
    private double subActivationReward;
    private double subTradeCommission;
    /**
     * Only stored; no method here adds the other fields into it, so it can disagree with them if
     * they are set separately.
     */
    private double total;
    private double tradeCommission;
    /**
     * This field has no counterpart in FposProfitToday, which otherwise carries the same six
     * fields.
     */
    private double underLineManageReward;
    private double activationReward;

    public double getActivationReward() {
        return activationReward;
    }

    public double getManageReward() {
        return manageReward;
    }

    public double getSubActivationReward() {
        return subActivationReward;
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

    public void setActivationReward(double activationReward) {
        this.activationReward = activationReward;
    }

    public void setManageReward(double manageReward) {
        this.manageReward = manageReward;
    }

    public void setSubActivationReward(double subActivationReward) {
        this.subActivationReward = subActivationReward;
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
