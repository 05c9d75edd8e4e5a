package com.mall.fanxun.entity;

/**
 * A news-ticker message; createTime is a date-time text.
 */
public class Headline {
    private String content;
    private String createTime;
    private int messageType;

    public Headline() {
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
