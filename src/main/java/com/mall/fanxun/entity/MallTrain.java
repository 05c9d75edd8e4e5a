package com.mall.fanxun.entity;

/**
 * A training reward from a mall referral.
 */
public class MallTrain {
    private String createTime;
    private String nickName;
    private String rewardMoney;

    public MallTrain() {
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
