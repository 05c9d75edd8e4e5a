/*
 * Holds one row of the withdrawal history: bank, card id and number, cash type, creation time as
 * text, presentMoney, state, hfState, an id and a url. presentMoney is boxed and reads as null
 * when unset, and the int codes default to 0. Only state has a setter.
 */
package com.mall.fanxun.entity;

/**
 * One withdrawal of the withdrawal history.
 */
public class WithdrawRecord {
    private String bankName;
    private String cardId;
    private String cardNo;
    private int cashType;
    private String createTime;
    private int hfState;
    private String id;
    private Double presentMoney;
    private int state;
    private String url;

    public String getBankName() {
        return bankName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getCashType() {
        return cashType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getHfState() {
        return hfState;
    }

    public String getId() {
        return id;
    }

    public Double getPresentMoney() {
        return presentMoney;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public void setState(int state) {
        this.state = state;
    }
}
