/*
 * Read-only record of one activity bonus: names, claim status, creation time, id and amount,
 * exposed through getters only.
 */
package com.mall.fanxun.entity;

/**
 * A bonus granted by an activity. applyStatus 0 means not yet claimed.
 */
public class Bonus {
    private String activitiesName;
    private String activitiesTypeName;
    private int applyStatus;
    private long createTime;
    private String id;
    /**
     * money is a boxed Double and may be null, so unboxing it for arithmetic needs a null check
     * first.
     */
    private Double money;

    public String getActivitiesName() {
        return activitiesName;
    }

    public String getActivitiesTypeName() {
        return activitiesTypeName;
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
}
