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

    public void setState(int state) {
        this.state = state;
    }
}
