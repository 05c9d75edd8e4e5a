package com.mall.fanxun.entity;

/**
 * A reward not yet claimed; lastTime is the seconds left before it expires.
 */
public class UnreceiveProfit {
    private long createTime;
    private long lastTime;
    private String nickName;
    private Double rewardMoney;
    private int state;

    public UnreceiveProfit() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getNickName() {
        return nickName;
    }

    public Double getRewardMoney() {
        return rewardMoney;
    }

    public int getState() {
        return state;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRewardMoney(Double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public void setState(int state) {
        this.state = state;
    }
}
