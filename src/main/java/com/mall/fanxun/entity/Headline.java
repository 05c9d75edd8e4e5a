/*
 * Read-only message record with content, time text and an integer type, where only content can be
 * replaced after parsing.
 */
package com.mall.fanxun.entity;

/**
 * A news-ticker message; createTime is a date-time text.
 */
public class Headline {
    private String content;
    private String createTime;
    private int messageType;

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
}
