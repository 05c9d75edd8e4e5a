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

    public ActiReward() {
    }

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

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
