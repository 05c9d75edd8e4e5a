/*
 * Holds one goods line of a mall allowance. attrs and goodsPrice can only be read, while the name,
 * count and picture have setters.
 */
package com.mall.fanxun.entity;

/**
 * One goods line of a mall allowance (MallAllowance, MallAllowanceDetail).
 */
public class MallAllowanceGoods {
    private String attrs;
    private String goodsName;
    /**
     * An int count that defaults to 0. The setter does no range check, so a negative value is kept
     * as given.
     */
    private int goodsNum;
    private String goodsPic;
    /**
     * Primitive, so an unset price reads as 0.0 rather than null.
     */
    private double goodsPrice;

    public String getAttrs() {
        return attrs;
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
