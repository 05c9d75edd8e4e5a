package com.mall.fanxun.entity;

/**
 * The title and text used when a bargain is shared.
 */
public class MallGoodsBargainShareInfo {
    private String content;
    private String title;

    public String getContent() {
        return content;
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
