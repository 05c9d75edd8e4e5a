/*
 * Read-only reward record: hpMerCode, merName, realName, the order time, a rewardType code and the
 * amount. rewardMoney is a boxed Double, so it may be null and must be checked before it is
 * unboxed for arithmetic.
 */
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
}
