package com.mall.fanxun.entity;

/**
 * A training reward from a card-loan referral; createTime is milliseconds as text.
 */
public class LoanTrain {
    private String createTime;
    private String nickName;
    private String rewardMoney;

    public LoanTrain() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }
}
