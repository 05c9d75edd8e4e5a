/*
 * Three read-only texts: creation time, nick name and reward amount; the amount is a String, so
 * sums need parsing first.
 */
package com.mall.fanxun.entity;

/**
 * A training reward from a mall referral.
 */
public class MallTrain {
    private String createTime;
    private String nickName;
    private String rewardMoney;

    public String getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }
}
