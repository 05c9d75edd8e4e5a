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

    public WithdrawRecord() {
    }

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

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCashType(int cashType) {
        this.cashType = cashType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHfState(int hfState) {
        this.hfState = hfState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPresentMoney(Double presentMoney) {
        this.presentMoney = presentMoney;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
