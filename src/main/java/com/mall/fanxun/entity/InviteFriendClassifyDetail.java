/*
 * Pairs a category's id, name and description with its InviteFriendPic list, and nothing here has
 * a setter.
 */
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

    public String getContentDesc() {
        return contentDesc;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list, not a copy, and it is null if never assigned.
     */
    public List<InviteFriendPic> getList() {
        return list;
    }

    public String getName() {
        return name;
    }
}
