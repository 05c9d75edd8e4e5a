/*
 * Holds one month's figures; only state can be changed, through setState. commission and
 * tradeAmount are boxed Doubles that may be null, so check them before unboxing; proportions is
 * kept as text.
 */
package com.mall.fanxun.entity;

/**
 * A month of team trade and its commission; month is yyyyMM.
 */
public class MallTeamTrade {
    private Double commission;
    private String month;
    private String proportions;
    private int state;
    private Double tradeAmount;

    public Double getCommission() {
        return commission;
    }

    public String getMonth() {
        return month;
    }

    public String getProportions() {
        return proportions;
    }

    public int getState() {
        return state;
    }

    public Double getTradeAmount() {
        return tradeAmount;
    }

    public void setState(int state) {
        this.state = state;
    }
}
