/*
 * Holds one card-loan order line with its amounts, rate and state. State is the only field with a
 * setter, so a caller can change it in place while the rest stays as stored.
 */
package com.mall.fanxun.entity;

/**
 * A card-loan order and the commission it earns.
 */
public class LoanOrder {
    /**
     * Both money fields are boxed Doubles and read as null when unset, while proportions is a
     * primitive that reads as 0.0.
     */
    private Double commissionMoney;
    private String createTime;
    private Double investmentAmount;
    private String orderId;
    private String productName;
    private double proportions;
    private int proportionsType;
    private String realName;
    private int state;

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

    public void setState(int state) {
        this.state = state;
    }
}
