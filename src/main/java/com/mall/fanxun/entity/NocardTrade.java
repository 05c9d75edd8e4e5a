/*
 * Describes one Nocard trade line: identifiers and names as Strings, trade and commission amounts
 * as doubles, and the transaction time as a long. Each setter overwrites its field, and each
 * getter returns it with no formatting, parsing or validation.
 */
package com.mall.fanxun.entity;

public class NocardTrade {
    private double commissionMoney;

    private String hpMerCode;

    /**
     * id is a String, not a number, so it may hold any text and stays null when unset.
     */
    private String id;

    /**
     * level and tradeType are free Strings. No allowed set of values is checked.
     */
    private String level;

    private String merName;

    private String realName;

    /**
     * commissionMoney is not derived from tradeAmount. Both hold only what their setters stored
     * and default to 0.0.
     */
    private double tradeAmount;

    private String tradeType;

    /**
     * transTime is a long with no unit conversion here. Unlike the String settlementTime in
     * NocardTradeLower, it carries a raw number.
     */
    private long transTime;

    public NocardTrade() {
    }

    public double getCommissionMoney() {
        return commissionMoney;
    }

    public String getHpMerCode() {
        return hpMerCode;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getMerName() {
        return merName;
    }

    public String getRealName() {
        return realName;
    }

    public double getTradeAmount() {
        return tradeAmount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public long getTransTime() {
        return transTime;
    }

    public void setCommissionMoney(double commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public void setHpMerCode(String hpMerCode) {
        this.hpMerCode = hpMerCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTransTime(long transTime) {
        this.transTime = transTime;
    }
}
