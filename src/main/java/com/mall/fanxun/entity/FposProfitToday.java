/*
 * Holds six double amounts, among them a stored total, each with a getter and setter and no other
 * logic. Unlike FposProfitAll it does not implement Serializable and has no underLineManageReward
 * field.
 */
package com.mall.fanxun.entity;

public class FposProfitToday {
    /**
     * Setters apply no rounding, so decimal amounts keep the usual double representation error.
     */
    private double manageReward;
    private double subActivationReward;
    private double subTradeCommission;
    /**
     * Stored as given, not summed from the other five fields; unset doubles read as 0.0.
     */
    private double total;
    private double tradeCommission;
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
}
