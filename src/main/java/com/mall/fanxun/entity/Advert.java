package com.mall.fanxun.entity;

/**
 * A start-screen advert. advertPosition 3 is the one the welcome screen shows.
 */
public class Advert {
    private int advertPosition;
    private String picUrl;
    private String redirectUrl;
    private String title;

    public int getAdvertPosition() {
        return advertPosition;
    }

    public String getPicUrl() {
        return picUrl;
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
