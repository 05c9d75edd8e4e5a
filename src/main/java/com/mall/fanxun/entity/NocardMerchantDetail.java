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
    private double tradeAmount;

    public NocardMerchantDetail() {
    }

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

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHpMerCode(String hpMerCode) {
        this.hpMerCode = hpMerCode;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }
}
