package com.mall.fanxun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A card-loan product with its commission rates.
 */
public class LoanProduct implements Serializable {
    private String introduce;
    private List<String> labels;
    private double lv2Proportions;
    private String picture;
    private String productCode;
    private String productId;
    private String productName;
    private double proportions;
    private int proportionsType;
    private String url;

    public LoanProduct() {
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<String> getLabels() {
        return labels;
    }

    public double getLv2Proportions() {
        return lv2Proportions;
    }

    public String getPicture() {
        return picture;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getProportions() {
        return proportions;
    }

    public int getProportionsType() {
        return proportionsType;
    }

    public String getUrl() {
        return url;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setLv2Proportions(double lv2Proportions) {
        this.lv2Proportions = lv2Proportions;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public void setProportionsType(int proportionsType) {
        this.proportionsType = proportionsType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
