package com.mall.fanxun.entity;

/**
 * One card-free payment trade; proportions is a fraction.
 */
public class NocardTradeDetail {
    private Double commissionMoney;
    private String hpMerCode;
    private String level;
    private String orderNo;
    private double proportions;
    private String realName;
    private Double tradeAmount;
    private String tradeType;
    private long transTime;

    public NocardTradeDetail() {
    }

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

    public void setCommissionMoney(Double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public void setHpMerCode(String hpMerCode) {
        this.hpMerCode = hpMerCode;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTradeAmount(Double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTransTime(long transTime) {
        this.transTime = transTime;
    }
}
