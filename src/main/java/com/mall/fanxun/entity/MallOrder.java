/*
 * Holds one order as read-only values: money amounts as doubles, a creation time as a long, status
 * codes as ints and the order's goods lines as a list of MallOrderGoods. No constructor or setter
 * here assigns a field, so an instance left unfilled reports 0 for the numbers and null for
 * orderNo and orderGoods.
 */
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

    /**
     * Returns the list itself, not a copy, so a change made to a goods line through it, such as
     * setChoose, is seen by every holder of this order.
     */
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
}
