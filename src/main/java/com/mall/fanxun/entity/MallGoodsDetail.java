/*
 * Holds the detail page data of one goods item: store and address, a resource list, attributes,
 * purchase limits, sales volume, isBaoYou and baoYou, bargain fields, and one MallGoodsComment as
 * its evaluation. Setters cover name, picture, description, type, store name, bargain id, money
 * cut so far, isBaoYou and baoYou. id, address, attributes, resource, the limits, sales volume,
 * bargainMoney and evaluation are read-only. As a Serializable class, it goes through Java
 * serialization only if its lists and the comment can too, and MallGoodsComment is Serializable.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The detail page data of one goods item.
 */
public class MallGoodsDetail implements Serializable {
    private String address;
    private double alreadyBargainMoney;
    private List<MallGoodsAttr> attribute;
    /**
     * A double, while isBaoYou is an int. Both can be set separately, so nothing here keeps them
     * consistent.
     */
    private double baoYou;
    private String bargainId;
    private double bargainMoney;
    /**
     * The only nested review. It is null if never assigned, so reading its fields needs a check
     * first.
     */
    private MallGoodsComment evaluation;
    private String goodsDesc;
    private String goodsName;
    private String goodsPic;
    private int goodsType;
    private String id;
    private int isBaoYou;
    private int maxPurchased;
    private int minPurchased;
    /**
     * Returned as the stored list, not a copy, like attribute, and it is null if never assigned.
     */
    private List<String> resource;
    private int salesVolume;
    private String storeName;

    public String getAddress() {
        return address;
    }

    public double getAlreadyBargainMoney() {
        return alreadyBargainMoney;
    }

    public List<MallGoodsAttr> getAttribute() {
        return attribute;
    }

    public double getBaoYou() {
        return baoYou;
    }

    public String getBargainId() {
        return bargainId;
    }

    public double getBargainMoney() {
        return bargainMoney;
    }

    public MallGoodsComment getEvaluation() {
        return evaluation;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getId() {
        return id;
    }

    public int getIsBaoYou() {
        return isBaoYou;
    }

    public int getMaxPurchased() {
        return maxPurchased;
    }

    public int getMinPurchased() {
        return minPurchased;
    }

    public List<String> getResource() {
        return resource;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setAlreadyBargainMoney(double alreadyBargainMoney) {
        this.alreadyBargainMoney = alreadyBargainMoney;
    }

    public void setBaoYou(double baoYou) {
        this.baoYou = baoYou;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setIsBaoYou(int isBaoYou) {
        this.isBaoYou = isBaoYou;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
