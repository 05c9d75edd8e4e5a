/*
 * Groups the reward and commission amounts of one profit summary as doubles, along with a total
 * and an integer unApply count, in a serializable bean. Each field is only stored and returned by
 * its getter and setter. Nothing here computes total from the other amounts, so it holds whatever
 * value was last set. A bean whose setters were never called reports 0 for every figure.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java serialization; TerminalProfitToday
 * has the same fields but does not implement it.
 */
public class TerminalProfitAll implements Serializable {
    private double activationReward;
    private double activeManageReward;
    private double activitiesReward;
    private double manageReward;
    private double subActivationReward;
    private double subTradeCommission;
    /**
     * Set independently of the reward fields. For example, setting tradeCommission to 5.0 and
     * activationReward to 3.0 leaves total at 0.0 until setTotal is called.
     */
    private double total;
    private double tradeCommission;
    private double trainingReward;
    private int unApply;

    public double getActivationReward() {
        return this.activationReward;
    }

    public double getActiveManageReward() {
        return this.activeManageReward;
    }

    public double getActivitiesReward() {
        return this.activitiesReward;
    }

    public double getManageReward() {
        return this.manageReward;
    }

    public double getSubActivationReward() {
        return this.subActivationReward;
    }

    public double getSubTradeCommission() {
        return this.subTradeCommission;
    }

    public double getTotal() {
        return this.total;
    }

    public double getTradeCommission() {
        return this.tradeCommission;
    }

    public double getTrainingReward() {
        return this.trainingReward;
    }

    public int getUnApply() {
        return this.unApply;
    }

    public void setActivationReward(double activationReward) {
        this.activationReward = activationReward;
    }

    public void setActiveManageReward(double activeManageReward) {
        this.activeManageReward = activeManageReward;
    }

    public void setActivitiesReward(double activitiesReward) {
        this.activitiesReward = activitiesReward;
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

    public void setTrainingReward(double trainingReward) {
        this.trainingReward = trainingReward;
    }

    public void setUnApply(int unApply) {
        this.unApply = unApply;
    }
}
