/*
 * One line to settle: goods id, sku id, count and cart id. cartId has a setter but no getter here;
 * goodsNum starts at 0, and setGoodsNum checks no range.
 */
package com.mall.fanxun.entity;

/**
 * One goods line of MallSettle.
 */
public class MallSettleGoods {
    private String cartId;
    private String goodsId;
    private int goodsNum;
    private String skuId;

    public String getGoodsId() {
        return goodsId;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
