package com.mall.fanxun.entity;

import java.util.List;

/**
 * One order of the mall order list.
 */
public class MallOrder {
    /**
     * Spelled afer, as in MallOrderDetail.
     */
    private int aferSaleStatus;
    private double cash;
    private long createTime;
    private double desCost;
    private int integral;
    private int integralPayState;
    private int invoiceState;
    private int isEvaluate;
    private double offerMoney;
    private List<MallOrderGoods> orderGoods;
    private double orderMoney;
    private String orderNo;
    private int orderStatus;
    private int settlementStatus;
    private int tradeType;

    public MallOrder() {
    }

    public int getAferSaleStatus() {
        return aferSaleStatus;
    }

    public double getCash() {
        return cash;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getDesCost() {
        return desCost;
    }

    public int getIntegral() {
        return integral;
    }

    public int getIntegralPayState() {
        return integralPayState;
    }

    public int getInvoiceState() {
        return invoiceState;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public double getOfferMoney() {
        return offerMoney;
    }

    public List<MallOrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getSettlementStatus() {
        return settlementStatus;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setAferSaleStatus(int aferSaleStatus) {
        this.aferSaleStatus = aferSaleStatus;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDesCost(double desCost) {
        this.desCost = desCost;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setIntegralPayState(int integralPayState) {
        this.integralPayState = integralPayState;
    }

    public void setInvoiceState(int invoiceState) {
        this.invoiceState = invoiceState;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public void setOfferMoney(double offerMoney) {
        this.offerMoney = offerMoney;
    }

    public void setOrderGoods(List<MallOrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setSettlementStatus(int settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }
}
