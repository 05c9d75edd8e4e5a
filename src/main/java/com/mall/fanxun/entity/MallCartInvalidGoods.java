/*
 * Holds one cart line that can no longer be bought. id and goodsAttr are read-only, while the
 * name, picture and price can be replaced.
 */
package com.mall.fanxun.entity;

/**
 * A cart line that can no longer be bought.
 */
public class MallCartInvalidGoods {
    private String goodsAttr;
    private String goodsName;
    private String goodsPic;
    private String id;
    /**
     * A boxed Double that is null when unset, and setSalePrice also accepts null. Unboxing null
     * throws NullPointerException.
     */
    private Double salePrice;

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getId() {
        return id;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }
}
