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

    public WithdrawRecordDetail() {
    }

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

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setHfState(int hfState) {
        this.hfState = hfState;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPresentMoney(String presentMoney) {
        this.presentMoney = presentMoney;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
