/*
 * Holds one goods line of an invoice request. It is Serializable and its fields are Strings and a
 * Double, so it can go through Java serialization, and only the name and the picture can be
 * replaced.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * One goods line of an invoice request.
 */
public class InvoiceHistoryRelateGood implements Serializable {
    private String createTime;
    private String goodsName;
    private String goodsPic;
    private Double goodsPrice;

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public Double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }
}
