package com.mall.fanxun.entity;

/**
 * A team member; proxy_level is the agent level.
 */
public class Team {
    private String createTime;
    private String nickName;
    private int proxy_level;

    public Team() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getProxy_level() {
        return proxy_level;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProxy_level(int proxy_level) {
        this.proxy_level = proxy_level;
    }
}
