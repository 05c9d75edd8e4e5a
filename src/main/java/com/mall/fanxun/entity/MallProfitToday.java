/*
 * Holds mall profit figures for today with the same six fields and accessors as MallProfitAll, but
 * without Serializable. Getters return fields as stored, and setters overwrite them without
 * checks.
 */
package com.mall.fanxun.entity;

/**
 * Unset amounts read 0.0 and unApply reads 0, so zeros are indistinguishable from values that were
 * never set.
 */
public class MallProfitToday {
    /**
     * 奖励
     */
    private double activitiesReward;

    /**
     * 管理奖励
     */
    private double manageReward;

    /**
     * 总计
     */
    private double total;

    /**
     * 交易佣金
     */
    private double tradeCommission;

    /**
     * 培养奖励
     */
    private double trainingReward;

    /**
     * 未申请
     */
    private int unApply;

    public MallProfitToday() {
    }

    public double getActivitiesReward() {
        return activitiesReward;
    }

    public double getManageReward() {
        return manageReward;
    }

    /**
     * The class never sums the other amounts into total. It reports only the value passed to
     * setTotal, or 0.0 if that setter was never called.
     */
    public double getTotal() {
        return total;
    }

    public double getTradeCommission() {
        return tradeCommission;
    }

    public double getTrainingReward() {
        return trainingReward;
    }

    public int getUnApply() {
        return unApply;
    }

    public void setActivitiesReward(double activitiesReward) {
        this.activitiesReward = activitiesReward;
    }

    public void setManageReward(double manageReward) {
        this.manageReward = manageReward;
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
