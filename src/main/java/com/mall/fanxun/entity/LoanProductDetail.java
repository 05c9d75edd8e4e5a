/*
 * Holds one card-loan product's detail data. There are no setters, and pics is handed back as the
 * stored list, not a copy.
 */
package com.mall.fanxun.entity;

import java.util.List;

/**
 * The detail page data of a card-loan product.
 */
public class LoanProductDetail {
    /**
     * A double even though it holds a count, so a value of 12 reads back as 12.0.
     */
    private double applyCount;
    private String introduce;
    private List<String> pics;
    private String productDetail;
    private String productName;
    private String sharePic;

    public double getApplyCount() {
        return applyCount;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public String getProductName() {
        return productName;
    }

    public String getSharePic() {
        return sharePic;
    }
}
