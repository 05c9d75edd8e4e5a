/*
 * Holds one shopping cart line: goods and SKU ids, name, picture, attributes, three prices,
 * quantity limits and stock, plus a client-side selection flag. Most fields have setters, but id,
 * attribute, maxPurchased, minPurchased and stock do not. So the line's identity and its limits
 * stay as stored, while the goods data and quantity can be rewritten. Being Serializable, it can
 * pass through Java serialization only if the attribute list it holds can too.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One goods line in the shopping cart. choose is set on the client.
 */
public class MallCartGoods implements Serializable {
    /**
     * activePrice, memberPrice and salePrice are primitives that default to 0.0, and nothing here
     * picks which of them applies.
     */
    private double activePrice;
    private List<MallGoodsAttr> attribute;
    /**
     * Defaults to false, so a new line starts unselected.
     */
    private boolean choose;
    private String goodsAttrs;
    private String goodsDesc;
    private String goodsId;
    private String goodsName;
    /**
     * setGoodsNum does no check against minPurchased, maxPurchased or stock. For example, with
     * limits of 1 and 5 it still stores 8.
     */
    private int goodsNum;
    private String goodsPic;
    private int goodsType;
    private String id;
    private int maxPurchased;
    private double memberPrice;
    private int minPurchased;
    private double salePrice;
    private String skuId;
    private int stock;

    public double getActivePrice() {
        return activePrice;
    }

    /**
     * Returns the stored list, not a copy, and it is null if never assigned.
     */
    public List<MallGoodsAttr> getAttribute() {
        return attribute;
    }

    public String getGoodsAttrs() {
        return goodsAttrs;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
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

    public int getGoodsType() {
        return goodsType;
    }

    public String getId() {
        return id;
    }

    public int getMaxPurchased() {
        return maxPurchased;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public int getMinPurchased() {
        return minPurchased;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getSkuId() {
        return skuId;
    }

    public int getStock() {
        return stock;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setActivePrice(double activePrice) {
        this.activePrice = activePrice;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setGoodsAttrs(String goodsAttrs) {
        this.goodsAttrs = goodsAttrs;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
