/*
 * Carries one mall trade record: amounts, buyer, order number, time strings, a settlement status
 * and its list of MallTradeGoods. Values move in through setters and out through getters. Nothing
 * is validated, parsed or computed between them.
 */
package com.mall.fanxun.entity;

import java.util.List;

public class MallTrade {
    private double buyMoney;
    private String buyer;
    private double commission;
    /**
     * createTime and rewardTime are kept as raw Strings. No date parsing or format check happens
     * here.
     */
    private String createTime;
    /**
     * goodsList stays null until setGoodsList is called. Callers must check for null before
     * iterating it.
     */
    private List<MallTradeGoods> goodsList;
    private String orderNo;
    /**
     * radio is a String while buyMoney and commission are doubles. This class ties no arithmetic
     * between them, so commission is not recomputed when either of them changes.
     */
    private String radio;
    private String rewardTime;
    /**
     * settlementStatus defaults to 0 when never set.
     */
    private int settlementStatus;

    public MallTrade() {
    }

    public double getBuyMoney() {
        return buyMoney;
    }

    public String getBuyer() {
        return buyer;
    }

    public double getCommission() {
        return commission;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The stored list reference itself is returned, so a caller that adds or removes elements
     * changes this trade's goods list too.
     */
    public List<MallTradeGoods> getGoodsList() {
        return goodsList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRadio() {
        return radio;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    public int getSettlementStatus() {
        return settlementStatus;
    }

    public void setBuyMoney(double buyMoney) {
        this.buyMoney = buyMoney;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The list is stored by reference, not copied. Later changes to the passed list show through
     * getGoodsList.
     */
    public void setGoodsList(List<MallTradeGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setRewardTime(String rewardTime) {
        this.rewardTime = rewardTime;
    }

    public void setSettlementStatus(int settlementStatus) {
        this.settlementStatus = settlementStatus;
    }
}
