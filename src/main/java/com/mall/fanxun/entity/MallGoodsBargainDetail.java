/*
 * Holds the state of one bargain on a goods item: money cut so far, the number of cuts,
 * bargainMoney, the sale price, the surplus and the time remaining. Setters cover the goods
 * fields, salePrice, alreadyBargainMoney and remainingTime, while alreadyBargainNum, bargainMoney
 * and surplus are read-only. Updating the cut money here therefore leaves surplus unchanged.
 */
package com.mall.fanxun.entity;

/**
 * The state of a bargain: how much is cut and how much is left.
 */
public class MallGoodsBargainDetail {
    private Double alreadyBargainMoney;
    private int alreadyBargainNum;
    private Double bargainMoney;
    private String goodsId;
    private String goodsName;
    private String goodsPic;
    /**
     * Defaults to 0 and can be reset through its setter without touching any money field.
     */
    private long remainingTime;
    private Double salePrice;
    /**
     * Boxed, so it is null when unset, and unboxing it then throws NullPointerException.
     */
    private Double surplus;

    public Double getAlreadyBargainMoney() {
        return alreadyBargainMoney;
    }

    public int getAlreadyBargainNum() {
        return alreadyBargainNum;
    }

    public Double getBargainMoney() {
        return bargainMoney;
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

    public Double getSalePrice() {
        return salePrice;
    }

    public Double getSurplus() {
        return surplus;
    }

    public void setAlreadyBargainMoney(Double alreadyBargainMoney) {
        this.alreadyBargainMoney = alreadyBargainMoney;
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

    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }
}
