/*
 * Holds one record of two doubles, commissionMoney and subsidy, a long createTime, an int
 * proxyLevel and four strings, each with a getter and setter and no other logic.
 */
package com.mall.fanxun.entity;

public class LoanAllowance {
    private double commissionMoney;
    /**
     * A raw long with no conversion here; reads as 0 when never set.
     */
    private long createTime;
    private String nickName;
    /**
     * orderId and orderNo are separate strings; nothing here links or checks one against the
     * other.
     */
    private String orderId;
    private String orderNo;
    private String productName;
    private int    proxyLevel;
    /**
     * Stored independently of commissionMoney; neither is derived from the other.
     */
    private double subsidy;

    public double getCommissionMoney() {
        return commissionMoney;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public double getSubsidy() {
        return subsidy;
    }

    public void setCommissionMoney(double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }

    public void setSubsidy(double subsidy) {
        this.subsidy = subsidy;
    }
}
