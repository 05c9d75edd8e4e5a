/*
 * Holds the full record of one withdrawal: bank, card number, order number, fee, presentMoney,
 * remark, both times, state and hfState. Times and money stay Strings, so no number or date
 * parsing happens here.
 */
package com.mall.fanxun.entity;

/**
 * The detail of one withdrawal; the amounts are texts as sent.
 */
public class WithdrawRecordDetail {
    private String bankName;
    private String cardNo;
    private String createTime;
    private String fee;
    private int hfState;
    private String orderNo;
    private String presentMoney;
    private String remark;
    private int state;
    private String updateTime;

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFee() {
        return fee;
    }

    public int getHfState() {
        return hfState;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPresentMoney() {
        return presentMoney;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * remark and state are the only writable fields, so a caller can replace the shown remark or
     * the state after the object is filled.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(int state) {
        this.state = state;
    }
}
