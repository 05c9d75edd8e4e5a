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

    public TerminalInvite() {
    }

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

    public void setActiveNum(int activeNum) {
        this.activeNum = activeNum;
    }

    public void setAgentLv(String agentLv) {
        this.agentLv = agentLv;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFictitious(int fictitious) {
        this.fictitious = fictitious;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
