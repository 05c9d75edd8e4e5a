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

    public int getCanGiiveTerminal() {
        return canGiiveTerminal;
    }

    public String getNickName() {
        return nickName;
    }

    public int getProxyLevel() {
        return proxyLevel;
    }
}
