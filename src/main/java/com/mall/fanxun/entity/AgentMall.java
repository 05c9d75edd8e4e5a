package com.mall.fanxun.entity;

/**
 * The user's mall agent record inside UserAgent (shop); lv is the member level.
 */
public class AgentMall {
    private String id;
    private int lv;
    private String nickName;
    private String phone;

    public String getId() {
        return id;
    }

    public int getLv() {
        return lv;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }
}
