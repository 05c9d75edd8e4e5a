package com.mall.fanxun.entity;

/**
 * A would-be partner who left a message; createTime is in milliseconds.
 */
public class IntentionPartner {
    private String content;
    private long createTime;
    private String nickName;
    private String photo;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
