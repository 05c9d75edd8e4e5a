package com.mall.fanxun.entity;

/**
 * The user's card-loan agent record inside UserAgent (daikuan).
 */
public class AgentLoan {
    private String agentNo;
    private String nickName;
    private String phone;
    private int proxyLevel;

    public AgentLoan() {
    }

    public String getAgentNo() {
        return agentNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }
}
