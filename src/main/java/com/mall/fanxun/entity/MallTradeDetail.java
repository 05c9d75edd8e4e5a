/*
 * Holds a trade's order number, status code, commission and three times kept as text, plus its
 * MallTradeGoods lines. Only goodsList can be replaced, through setGoodsList, and its getter
 * returns that same list.
 */
package com.mall.fanxun.entity;

import java.util.List;

/**
 * The detail of one mall trade and its goods.
 */
public class MallTradeDetail {
    private double commission;
    /**
     * confirmTime, payTime and settlementTime are Strings, so comparing them as dates needs
     * parsing first.
     */
    private String confirmTime;
    private List<MallTradeGoods> goodsList;
    private String orderNo;
    private int orderStatus;
    private String payTime;
    private String settlementTime;

    public double getCommission() {
        return commission;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public List<MallTradeGoods> getGoodsList() {
        return goodsList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setGoodsList(List<MallTradeGoods> goodsList) {
        this.goodsList = goodsList;
    }
}
