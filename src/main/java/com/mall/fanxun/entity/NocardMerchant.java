/*
 * Holds one merchant row: real name, audit status and level as text, an invite type code and the
 * creation time. Only code and level can be changed, through their setters.
 */
package com.mall.fanxun.entity;

/**
 * A merchant of the card-free payment business; createTime is in milliseconds.
 */
public class NocardMerchant {
    private String auditStatus;
    private String code;
    /**
     * Milliseconds, so it can go straight to new Date(createTime) for display.
     */
    private long createTime;
    private int inviteType;
    private String level;
    private String realName;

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

    public void setCode(String code) {
        this.code = code;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
