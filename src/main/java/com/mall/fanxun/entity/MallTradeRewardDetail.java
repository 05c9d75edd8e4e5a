/*
 * Read-only reward record for one trade: buyer nick name and phone, order number, three times as
 * text, the cash and commission amounts and the proportions fraction. cash is a boxed Double and
 * may be null, while commission and proportions are primitives that read 0.0 when unset.
 */
package com.mall.fanxun.entity;

/**
 * The reward the user earns on one mall trade; proportions is a fraction.
 */
public class MallTradeRewardDetail {
    private Double cash;
    private double commission;
    private String confirmTime;
    private String nickName;
    private String orderNo;
    private String payTime;
    private String phone;
    /**
     * As a fraction, 0.05 shows as 5% once multiplied by 100.
     */
    private double proportions;
    private String settlementTime;

    public Double getCash() {
        return cash;
    }

    public double getCommission() {
        return commission;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPhone() {
        return phone;
    }

    public double getProportions() {
        return proportions;
    }

    public String getSettlementTime() {
        return settlementTime;
    }
}
