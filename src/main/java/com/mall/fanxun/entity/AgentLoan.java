/*
 * Read-only holder of four fields with getters only; with no setters or constructor, each field
 * keeps null or 0 unless it is filled at field level when parsed.
 */
package com.mall.fanxun.entity;

/**
 * The user's card-loan agent record inside UserAgent (daikuan).
 */
public class AgentLoan {
    private String agentNo;
    private String nickName;
    private String phone;
    private int proxyLevel;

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
}
