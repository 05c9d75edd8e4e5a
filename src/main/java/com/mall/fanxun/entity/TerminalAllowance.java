/*
 * Holds one month of team management allowance: settlement time as text, order count, turnover,
 * reward and a proportion. teamManageProportions is a primitive and defaults to 0.0, while
 * teamManageReward and teamTransacation are boxed and read as null when unset.
 */
package com.mall.fanxun.entity;

/**
 * A month of team management allowance; teamManageProportions is a fraction.
 */
public class TerminalAllowance {
    private String settlementTime;
    private int state;
    private double teamManageProportions;
    private Double teamManageReward;
    private int teamOrderCount;
    private Double teamTransacation;

    public String getSettlementTime() {
        return settlementTime;
    }

    public int getState() {
        return state;
    }

    public double getTeamManageProportions() {
        return teamManageProportions;
    }

    public Double getTeamManageReward() {
        return teamManageReward;
    }

    public int getTeamOrderCount() {
        return teamOrderCount;
    }

    public Double getTeamTransacation() {
        return teamTransacation;
    }

    /**
     * state is the only field with a setter, so a caller can change it while every other value
     * stays as loaded.
     */
    public void setState(int state) {
        this.state = state;
    }
}
