/*
 * Carries one mall trade reward entry: cash and inviter reward amounts, a proportion, the buyer's
 * nickname, order number, creation and settlement times, and a settlement status. It is a mutable
 * bean with no logic; each setter stores its argument and each getter hands it back.
 */
package com.mall.fanxun.entity;

/**
 * 商城交易奖励
 */
public class MallTradeReward {

    /**
     * cash, inviterReward and proportions are stored independently. Nothing here multiplies or
     * checks one against another.
     */
    private double cash;

    /**
     * Both createTime and settlementTime are plain Strings with no parsing, and they stay null
     * until set.
     */
    private String createTime;

    private double inviterReward;

    private String nickName;

    private String orderNo;

    private double proportions;

    /**
     * settlementStatus is a raw int that defaults to 0, and no set of allowed values is enforced
     * here.
     */
    private int settlementStatus;

    private String settlementTime;


    public MallTradeReward() {
    }

    public double getCash() {
        return cash;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getInviterReward() {
        return inviterReward;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getProportions() {
        return proportions;
    }

    public int getSettlementStatus() {
        return settlementStatus;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setInviterReward(double inviterReward) {
        this.inviterReward = inviterReward;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public void setSettlementStatus(int settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }
}
