package com.mall.fanxun.entity;

import java.util.List;

/**
 * The detail page data of a card-loan product.
 */
public class LoanProductDetail {
    private double applyCount;
    private String introduce;
    private List<String> pics;
    private String productDetail;
    private String productName;
    private String sharePic;

    public LoanProductDetail() {
    }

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

    public void setApplyCount(double applyCount) {
        this.applyCount = applyCount;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }
}
