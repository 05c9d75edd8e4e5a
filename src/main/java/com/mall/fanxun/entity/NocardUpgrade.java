package com.mall.fanxun.entity;

/**
 * A reward for a merchant upgrade; orderTime is in milliseconds.
 */
public class NocardUpgrade {
    private String hpMerCode;
    private String merName;
    private long orderTime;
    private String realName;
    private Double rewardMoney;
    private int rewardType;

    public NocardUpgrade() {
    }

    public String getHpMerCode() {
        return hpMerCode;
    }

    public String getMerName() {
        return merName;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public String getRealName() {
        return realName;
    }

    public Double getRewardMoney() {
        return rewardMoney;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setHpMerCode(String hpMerCode) {
        this.hpMerCode = hpMerCode;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRewardMoney(Double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }
}
