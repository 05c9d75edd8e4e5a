/*
 * One goods line of a trade: attrs, name, count, picture, unit price and commission. Price and
 * commission are primitive doubles, so a missing value reads as 0.0 rather than null. Name, count
 * and picture also have setters, so a line can be filled by hand.
 */
package com.mall.fanxun.entity;

/**
 * One goods line of a mall trade.
 */
public class MallTradeGoods {
    private String attrs;
    private double commission;
    private String goodsName;
    private int goodsNum;
    private String goodsPic;
    private double goodsPrice;

    public String getAttrs() {
        return attrs;
    }

    public double getCommission() {
        return commission;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }
}
