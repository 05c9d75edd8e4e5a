package com.mall.fanxun.entity;

/**
 * A card-loan order and the commission it earns.
 */
public class LoanOrder {
    private Double commissionMoney;
    private String createTime;
    private Double investmentAmount;
    private String orderId;
    private String productName;
    private double proportions;
    private int proportionsType;
    private String realName;
    private int state;

    public LoanOrder() {
    }

    public Double getCommissionMoney() {
        return commissionMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Double getInvestmentAmount() {
        return investmentAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public double getProportions() {
        return proportions;
    }

    public int getProportionsType() {
        return proportionsType;
    }

    public String getRealName() {
        return realName;
    }

    public int getState() {
        return state;
    }

    public void setCommissionMoney(Double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setInvestmentAmount(Double investmentAmount) {
        this.investmentAmount = investmentAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public void setProportionsType(int proportionsType) {
        this.proportionsType = proportionsType;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setState(int state) {
        this.state = state;
    }
}
