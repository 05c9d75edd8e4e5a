/*
 * Wraps a UserAgent and a UserWeixin as one pair; both are null until their setters run.
 */
package com.mall.fanxun.entity;

public class UserAll {
    private UserAgent agent;
    private UserWeixin weixin;

    public UserAgent getAgent() {
        return this.agent;
    }

    public UserWeixin getWeixin() {
        return this.weixin;
    }

    public void setAgent(UserAgent agent) {
        this.agent = agent;
    }

    public void setWeixin(UserWeixin weixin) {
        this.weixin = weixin;
    }
}
