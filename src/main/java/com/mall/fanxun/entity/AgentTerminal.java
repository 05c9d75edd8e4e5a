package com.mall.fanxun.entity;

/**
 * The user's terminal agent record inside UserAgent (zhongduan).
 */
public class AgentTerminal {
    /**
     * Spelled canGiive, as the getter the callers use.
     */
    private int canGiiveTerminal;
    private String nickName;
    private int proxyLevel;

    public AgentTerminal() {
    }

    public int getCanGiiveTerminal() {
        return canGiiveTerminal;
    }

    public String getNickName() {
        return nickName;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }

    public void setCanGiiveTerminal(int canGiiveTerminal) {
        this.canGiiveTerminal = canGiiveTerminal;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProxyLevel(int proxyLevel) {
        this.proxyLevel = proxyLevel;
    }
}
