/*
 * Holds one invited person: nick name, phone, agent level, invite type, creation time, activeNum
 * and the fictitious flag. Every field is exposed only through a getter, and the int fields read
 * as 0 when unset.
 */
package com.mall.fanxun.entity;

/**
 * A person the user invited. fictitious 1 means not yet applied.
 */
public class TerminalInvite {
    private int activeNum;
    private String agentLv;
    private long createTime;
    private int fictitious;
    private int inviteType;
    private String nickName;
    private String phone;

    public int getActiveNum() {
        return activeNum;
    }

    public String getAgentLv() {
        return agentLv;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFictitious() {
        return fictitious;
    }

    public int getInviteType() {
        return inviteType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }
}
