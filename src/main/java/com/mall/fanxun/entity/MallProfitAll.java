/*
 * Holds a snapshot of cumulative mall profit figures as a plain mutable bean. Each getter returns
 * its field unchanged, and each setter overwrites its field with no range checks, rounding or
 * cross-field updates. Implementing Serializable lets a whole instance pass through Java
 * serialization.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * Before any setter runs, every amount reads 0.0 and unApply reads 0, so a zero cannot tell an
 * unset figure from a real zero.
 */
public class MallProfitAll implements Serializable {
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

    public MallProfitAll() {
    }

    public double getActivitiesReward() {
        return activitiesReward;
    }

    public double getManageReward() {
        return manageReward;
    }

    /**
     * total is never derived from the other four amounts. It keeps whatever setTotal last stored,
     * so setting only the parts leaves it at 0.0.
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

    /**
     * unApply is the only int here, so it holds whole values only, unlike the double figures
     * beside it.
     */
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
