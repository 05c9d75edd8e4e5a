package com.mall.fanxun.entity;

/**
 * A banner picture of the home page.
 */
public class HomeBanner {
    private String picUrl;

    public HomeBanner() {
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
