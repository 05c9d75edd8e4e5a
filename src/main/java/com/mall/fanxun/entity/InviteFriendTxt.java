/*
 * Holds one invitation text keyed by id, and only the content can be replaced after creation.
 */
package com.mall.fanxun.entity;

/**
 * A ready-made invitation text.
 */
public class InviteFriendTxt {
    private String content;
    private String id;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
