package com.mall.fanxun.entity;

/**
 * A banner picture of the home page: an advert of the start-up fetch whose advertPosition is 1.
 */
public class HomeBanner {
    private String picUrl;
    private int advertPosition;
    private String redirectUrl;
    private String title;

    public String getPicUrl() {
        return picUrl;
    }

    public int getAdvertPosition() {
        return advertPosition;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
