package com.mall.fanxun.entity;

import java.util.List;

/**
 * A category with the invitation pictures it holds.
 */
public class InviteFriendClassifyDetail {
    private String contentDesc;
    private String id;
    private List<InviteFriendPic> list;
    private String name;

    public InviteFriendClassifyDetail() {
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public String getId() {
        return id;
    }

    public List<InviteFriendPic> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<InviteFriendPic> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
