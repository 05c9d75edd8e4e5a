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

    public InviteFriendPic() {
    }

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

    public void setContentDesc(InviteFriendPicCode contentDesc) {
        this.contentDesc = contentDesc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
