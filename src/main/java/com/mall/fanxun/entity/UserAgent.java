/*
 * Bundles a token with three agent sections, each a sub-object of type AgentLoan, AgentMall or
 * AgentTerminal paired with its own int state. The getters and setters only store and return
 * values, and nothing here links a state to whether its object is set.
 */
package com.mall.fanxun.entity;

/**
 * 代理人
 */

public class UserAgent {
    private AgentLoan daikuan;
    /**
     * Each of the three state fields starts at -1 rather than Java's default 0. This lets an
     * instance whose state setter was never called be told apart from one set to 0.
     */
    private int daikuanState = -1;
    private AgentMall shop;
    private int shopState = -1;
    private String token;
    private AgentTerminal zhongduan;
    private int zhongduanState = -1;

    public AgentLoan getDaikuan() {
        return this.daikuan;
    }

    public int getDaikuanState() {
        return this.daikuanState;
    }

    public AgentMall getShop() {
        return this.shop;
    }

    public int getShopState() {
        return this.shopState;
    }

    public String getToken() {
        return this.token;
    }

    public AgentTerminal getZhongduan() {
        return this.zhongduan;
    }

    public int getZhongduanState() {
        return this.zhongduanState;
    }

    public void setDaikuan(AgentLoan daikuan) {
        this.daikuan = daikuan;
    }

    public void setDaikuanState(int daikuanState) {
        this.daikuanState = daikuanState;
    }

    public void setShop(AgentMall shop) {
        this.shop = shop;
    }

    public void setShopState(int shopState) {
        this.shopState = shopState;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setZhongduan(AgentTerminal zhongduan) {
        this.zhongduan = zhongduan;
    }

    public void setZhongduanState(int zhongduanState) {
        this.zhongduanState = zhongduanState;
    }
}
