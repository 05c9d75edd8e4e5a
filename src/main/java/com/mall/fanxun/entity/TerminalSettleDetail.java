/*
 * Holds a settlement detail as four strings: a real name plus total commission, order count and
 * transaction figures.
 */
package com.mall.fanxun.entity;

/**
 * 结算详情
 */

public class TerminalSettleDetail {
    private String realName;
    /**
     * Totals are stored as text, so a blank or non-numeric string passes through the setters
     * unchanged and any parsing code must expect it.
     */
    private String totalCommission;
    private String totalOrderCount;
    private String totalTransaction;

    public String getRealName() {
        return this.realName;
    }

    public String getTotalCommission() {
        return this.totalCommission;
    }

    public String getTotalOrderCount() {
        return this.totalOrderCount;
    }

    public String getTotalTransaction() {
        return this.totalTransaction;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTotalCommission(String totalCommission) {
        this.totalCommission = totalCommission;
    }

    public void setTotalOrderCount(String totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }

    public void setTotalTransaction(String totalTransaction) {
        this.totalTransaction = totalTransaction;
    }
}
