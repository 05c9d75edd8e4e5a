/*
 * Holds the same ten figures as TerminalProfitAll, nine doubles and an int unApply, for one profit
 * record, with plain getters and setters and no derived values. Unlike TerminalProfitAll it does
 * not implement Serializable. The two classes share no supertype, so a copy between them must go
 * field by field.
 */
package com.mall.fanxun.entity;

/**
 * 今天提现信息
 */

public class TerminalProfitToday {
    private double activationReward;
    private double activeManageReward;
    private double activitiesReward;
    private double manageReward;
    private double subActivationReward;
    /**
     * The sub-prefixed fields are separate values from activationReward and tradeCommission, and
     * nothing here adds them together.
     */
    private double subTradeCommission;
    /**
     * Not derived from the other amounts: it keeps whatever setTotal stored, and reads 0.0 on a
     * new instance.
     */
    private double total;
    private double tradeCommission;
    private double trainingReward;
    /**
     * Kept as an int, unlike the double amounts. Its default is 0 and no range is enforced.
     */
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
