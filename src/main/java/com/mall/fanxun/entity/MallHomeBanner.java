package com.mall.fanxun.entity;

/**
 * A banner of the mall home page; url is opened on tap.
 */
public class MallHomeBanner {
    private String name;
    private String picUrl;
    private String url;

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }
}
