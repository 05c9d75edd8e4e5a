package com.mall.fanxun.entity;

/**
 * A training reward from a terminal referral; updateTime is in milliseconds.
 */
public class TerminalTrain {
    private String orderType;
    private String registerName;
    private Double rewardMoney;
    private long updateTime;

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
}
