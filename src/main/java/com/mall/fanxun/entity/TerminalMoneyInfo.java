/*
 * Holds one wallet snapshot as a mutable bean. It stores a balance, commission totals and a
 * settlement amount as doubles, and the bank and card fields as strings. A nested
 * TerminalMoneyInfoCommission carries the day and month figures. Every field is reached only
 * through a plain getter and setter pair with no checks or conversion, so whatever a caller sets
 * is returned unchanged.
 */
package com.mall.fanxun.entity;

/**
 * 钱包信息
 */

public class TerminalMoneyInfo {
    /**
     * Money amounts here are doubles, while the nested commission object keeps its figures as
     * strings, so code that combines the two must parse one side first.
     */
    private double balance;
    private String bankCityId;
    private String bankName;
    private String bankProvenceId;
    private String cardNo;
    /**
     * Stays null until setDayData is called, so callers reading getDayData must handle null before
     * touching its fields.
     */
    private TerminalMoneyInfoCommission dayData;
    private double totalCommission;
    private String userName;
    private String userPhone;
    private double waitSettlement;

    public double getBalance() {
        return this.balance;
    }

    public String getBankCityId() {
        return this.bankCityId;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getBankProvenceId() {
        return this.bankProvenceId;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public TerminalMoneyInfoCommission getDayData() {
        return this.dayData;
    }

    public double getTotalCommission() {
        return this.totalCommission;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserPhone() {
        return this.userPhone;
    }

    public double getWaitSettlement() {
        return this.waitSettlement;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBankCityId(String bankCityId) {
        this.bankCityId = bankCityId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankProvenceId(String bankProvenceId) {
        this.bankProvenceId = bankProvenceId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDayData(TerminalMoneyInfoCommission dayData) {
        this.dayData = dayData;
    }

    public void setTotalCommission(double totalCommission) {
        this.totalCommission = totalCommission;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setWaitSettlement(double waitSettlement) {
        this.waitSettlement = waitSettlement;
    }
}
