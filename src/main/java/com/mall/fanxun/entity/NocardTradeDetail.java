/*
 * Read-only trade record with amounts, codes, a level and a transaction time as a long; only level
 * can be changed, through setLevel.
 */
package com.mall.fanxun.entity;

/**
 * One card-free payment trade; proportions is a fraction.
 */
public class NocardTradeDetail {
    /**
     * commissionMoney and tradeAmount are boxed Doubles and may be null, so check them before
     * unboxing.
     */
    private Double commissionMoney;
    private String hpMerCode;
    private String level;
    private String orderNo;
    /**
     * As a fraction, 0.006 means 0.6%; multiply by 100 to show it as a percent.
     */
    private double proportions;
    private String realName;
    private Double tradeAmount;
    private String tradeType;
    private long transTime;

    public Double getCommissionMoney() {
        return commissionMoney;
    }

    public String getHpMerCode() {
        return hpMerCode;
    }

    public String getLevel() {
        return level;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getProportions() {
        return proportions;
    }

    public String getRealName() {
        return realName;
    }

    public Double getTradeAmount() {
        return tradeAmount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public long getTransTime() {
        return transTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
