/*
 * Holds one merchant's detail: names, hpMerCode, audit status, level, invite type, creation time
 * and trade amount. Only level can be changed, through setLevel.
 */
package com.mall.fanxun.entity;

/**
 * The detail of a card-free payment merchant.
 */
public class NocardMerchantDetail {
    private String auditStatus;
    private long createTime;
    private String hpMerCode;
    private int inviteType;
    private String level;
    private String realName;
    /**
     * A primitive double, so an absent amount reads as 0.0 and cannot be told apart from a real
     * zero.
     */
    private double tradeAmount;

    public String getAuditStatus() {
        return auditStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getHpMerCode() {
        return hpMerCode;
    }

    public int getInviteType() {
        return inviteType;
    }

    public String getLevel() {
        return level;
    }

    public String getRealName() {
        return realName;
    }

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
