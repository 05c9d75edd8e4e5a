package com.mall.fanxun.entity;

/**
 * A notice bar text for one screen location, with an optional link.
 */
public class TopNotice {
    private String content;
    private String link;
    private String location;

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getLocation() {
        return location;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
