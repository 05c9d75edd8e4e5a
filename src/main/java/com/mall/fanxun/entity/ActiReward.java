package com.mall.fanxun.entity;

/**
 * An activity prize the user can claim. applyStatus 1 means claimed; createTime is in milliseconds.
 */
public class ActiReward {
    private int applyStatus;
    private long createTime;
    private String id;
    private Double money;
    private String prizeName;
    private int userStatus;

    public int getApplyStatus() {
        return applyStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public Double getMoney() {
        return money;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public int getUserStatus() {
        return userStatus;
    }
}
