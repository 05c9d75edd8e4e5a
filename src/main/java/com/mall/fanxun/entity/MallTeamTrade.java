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

    public MallTeamTrade() {
    }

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

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setProportions(String proportions) {
        this.proportions = proportions;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTradeAmount(Double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }
}
