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
    private Double lv2CommissionMoney;
    private Double lv2Proportions;
    private String nickName;
    private String orderNo;
    private String productCode;
    private String productName;
    private double proportions;
    private int proxyLevel;
    private String realName;
    private String settlementTime;
    private int state;
    private String updateTime;
    private String userPhone;

    public LoanOrderDetail() {
    }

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

    public void setCommissionMoney(Double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeePhone(String employeePhone) {
        this.employeePhone = employeePhone;
    }

    public void setInvestmentAmount(Double investmentAmount) {
        this.investmentAmount = investmentAmount;
    }

    public void setLv2CommissionMoney(Double lv2CommissionMoney) {
        this.lv2CommissionMoney = lv2CommissionMoney;
    }

    public void setLv2Proportions(Double lv2Proportions) {
        this.lv2Proportions = lv2Proportions;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
