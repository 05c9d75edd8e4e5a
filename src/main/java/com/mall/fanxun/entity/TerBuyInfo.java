/*
 * Sale data with title, content, picture url, a price and an int purchase limit; only title and
 * content can be replaced. price is a boxed Double and may be null. Every field is a String, a
 * Double or an int, so an instance can go through Java serialization whole.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * The sale terms of a payment terminal: price, purchase limit and picture.
 */
public class TerBuyInfo implements Serializable {
    private int applyLimitNum;
    private String content;
    private Double price;
    private String sImgUrl;
    private String title;

    public int getApplyLimitNum() {
        return applyLimitNum;
    }

    public String getContent() {
        return content;
    }

    public Double getPrice() {
        return price;
    }

    public String getsImgUrl() {
        return sImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
