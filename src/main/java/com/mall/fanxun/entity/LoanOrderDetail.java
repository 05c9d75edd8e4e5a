/*
 * Holds the full record of one card-loan order: order and product codes, names and phone numbers,
 * amounts, rates for two commission levels, the proxy level, and times kept as text. Only state
 * has a setter, and no other field can be changed through this class.
 */
package com.mall.fanxun.entity;

/**
 * The full record of one card-loan order.
 */
public class LoanOrderDetail {
    private Double commissionMoney;
    private String createTime;
    private String employeeName;
    private String employeePhone;
    private Double investmentAmount;
    /**
     * lv2CommissionMoney and lv2Proportions are boxed and may be null. Proportions, by contrast,
     * is a primitive double that defaults to 0.0. Unboxing an unset Double throws
     * NullPointerException.
     */
    private Double lv2CommissionMoney;
    private Double lv2Proportions;
    private String nickName;
    private String orderNo;
    private String productCode;
    private String productName;
    private double proportions;
    private int proxyLevel;
    private String realName;
    /**
     * settlementTime and updateTime are plain strings with no parsing, so an empty or null value
     * passes through unchanged.
     */
    private String settlementTime;
    private int state;
    private String updateTime;
    private String userPhone;

    public Double getCommissionMoney() {
        return commissionMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeePhone() {
        return employeePhone;
    }

    public Double getInvestmentAmount() {
        return investmentAmount;
    }

    public Double getLv2CommissionMoney() {
        return lv2CommissionMoney;
    }

    public Double getLv2Proportions() {
        return lv2Proportions;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public double getProportions() {
        return proportions;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public String getRealName() {
        return realName;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public int getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setState(int state) {
        this.state = state;
    }
}
