/*
 * Holds one order offered for invoicing. Apart from choosed, only goodsName can be changed, and
 * orderMoney is a Double that may be null.
 */
package com.mall.fanxun.entity;

/**
 * An order that an invoice can be requested for. choosed is set on the client.
 */
public class InvoiceOrder {
    /**
     * Defaults to false, so every order starts unselected.
     */
    private boolean choosed;
    private String createTime;
    private String goodsImg;
    private String goodsName;
    private String id;
    /**
     * Boxed, so reading it into a double while it is unset throws NullPointerException.
     */
    private Double orderMoney;

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getId() {
        return id;
    }

    public Double getOrderMoney() {
        return orderMoney;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
