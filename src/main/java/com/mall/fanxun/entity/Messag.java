package com.mall.fanxun.entity;

/**
 * A message of the message centre; createTime is a date-time text in the message list and
 * milliseconds in the unread summary's lastData (MessageActivity reads it as a number).
 */
public class Messag {
    private String content;
    private String createTime;
    private String title;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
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
