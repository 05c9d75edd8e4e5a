package com.mall.fanxun.entity;

/**
 * A merchant of the card-free payment business; createTime is in milliseconds.
 */
public class NocardMerchant {
    private String auditStatus;
    private String code;
    private long createTime;
    private int inviteType;
    private String level;
    private String realName;

    public NocardMerchant() {
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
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

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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
}
