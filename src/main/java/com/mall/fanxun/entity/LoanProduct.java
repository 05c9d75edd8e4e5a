/*
 * Describes one card-loan product with its labels, two commission rates and a link. It is
 * Serializable and has no setters, so its values stay as first stored.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A card-loan product with its commission rates.
 */
public class LoanProduct implements Serializable {
    private String introduce;
    /**
     * Returns the stored list, not a copy, so a caller's edits change this object, and it is null
     * if never assigned.
     */
    private List<String> labels;
    private double lv2Proportions;
    private String picture;
    private String productCode;
    private String productId;
    private String productName;
    /**
     * Primitive rates default to 0.0, so an unset rate reads as zero, not null.
     */
    private double proportions;
    private int proportionsType;
    private String url;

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
}
