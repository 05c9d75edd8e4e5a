/*
 * Holds one invitation material category. Only choose and content have setters, so id and name
 * cannot be changed through this class, while the selected flag and the text can.
 */
package com.mall.fanxun.entity;

/**
 * A category of invitation material. choose marks the selected tab.
 */
public class InviteFriendClassify {
    /**
     * Defaults to false, so a new instance starts unselected.
     */
    private boolean choose;
    private String content;
    private String id;
    private String name;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
