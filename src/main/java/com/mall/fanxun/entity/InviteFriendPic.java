/*
 * Holds one invitation picture with its InviteFriendPicCode placement. Both classes are
 * Serializable and the other fields are Strings, so the whole object can pass through Java
 * serialization. Only content can be replaced.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * An invitation picture; contentDesc says where the QR code goes on it.
 */
public class InviteFriendPic implements Serializable {
    private String content;
    private InviteFriendPicCode contentDesc;
    private String id;
    private String name;

    public String getContent() {
        return content;
    }

    public InviteFriendPicCode getContentDesc() {
        return contentDesc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
