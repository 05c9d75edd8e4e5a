/*
 * Serializable sale details of a terminal, with getters for every field and setters only for
 * content and title.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * The sale terms of a POS terminal: price, purchase limit and pictures.
 */
public class FposBuyInfo implements Serializable {
    private int applyLimitNum;
    private String content;
    private String detailImgUrl;
    /**
     * price is a primitive double, so a missing value reads as 0 rather than null, unlike the
     * Double amounts in other records.
     */
    private double price;
    private String sImgUrl;
    private String title;

    public int getApplyLimitNum() {
        return applyLimitNum;
    }

    public String getContent() {
        return content;
    }

    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public double getPrice() {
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
