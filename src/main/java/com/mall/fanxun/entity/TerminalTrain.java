package com.mall.fanxun.entity;

/**
 * A training reward from a terminal referral; updateTime is in milliseconds.
 */
public class TerminalTrain {
    private String orderType;
    private String registerName;
    private Double rewardMoney;
    private long updateTime;

    public TerminalTrain() {
    }

    public String getOrderType() {
        return orderType;
    }

    public String getRegisterName() {
        return registerName;
    }

    public Double getRewardMoney() {
        return rewardMoney;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public void setRewardMoney(Double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
