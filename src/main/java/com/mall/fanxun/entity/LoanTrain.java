package com.mall.fanxun.entity;

/**
 * A training reward from a card-loan referral; createTime is milliseconds as text.
 */
public class LoanTrain {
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
