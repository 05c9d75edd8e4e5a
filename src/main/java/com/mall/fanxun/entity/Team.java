package com.mall.fanxun.entity;

/**
 * A team member; proxy_level is the agent level.
 */
public class Team {
    private String createTime;
    private String nickName;
    private int proxy_level;

    public String getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getProxy_level() {
        return proxy_level;
    }
}
