/*
 * Holds one bargain the user started: ids, goods name and picture, money cut so far, bargainMoney,
 * buyPrice and the time left. Setters cover the ids, name, picture, cut money and remaining time,
 * while bargainMoney and buyPrice are read-only.
 */
package com.mall.fanxun.entity;

/**
 * A bargain the user started; remainingTime is in seconds.
 */
public class MallMyBargainGoods {
    /**
     * The money fields are boxed Doubles that are null when unset, and unboxing one into a double
     * then throws NullPointerException.
     */
    private Double alreadyBargainMoney;
    private String bargainId;
    private Double bargainMoney;
    private Double buyPrice;
    private String goodsId;
    private String goodsName;
    private String goodsPic;
    /**
     * A long that defaults to 0. For example, 3600 is one hour.
     */
    private long remainingTime;

    public Double getAlreadyBargainMoney() {
        return alreadyBargainMoney;
    }

    public String getBargainId() {
        return bargainId;
    }

    public Double getBargainMoney() {
        return bargainMoney;
    }

    public Double getBuyPrice() {
        return buyPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setAlreadyBargainMoney(Double alreadyBargainMoney) {
        this.alreadyBargainMoney = alreadyBargainMoney;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }
}
