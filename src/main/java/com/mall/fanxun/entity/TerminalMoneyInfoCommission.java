/*
 * Carries four figures as strings, today's and this month's commission and transaction values, and
 * serves as the day data nested inside TerminalMoneyInfo.
 */
package com.mall.fanxun.entity;

public class TerminalMoneyInfoCommission {
    /**
     * All four fields are Strings, not numbers, so no format or range is enforced here. Each
     * starts null, and any arithmetic needs parsing first.
     */
    private String thisMonthCommission;
    private String thisMonthTransaction;
    private String todayCommission;
    private String todayTransaction;

    public String getThisMonthCommission() {
        return this.thisMonthCommission;
    }

    public String getThisMonthTransaction() {
        return this.thisMonthTransaction;
    }

    public String getTodayCommission() {
        return this.todayCommission;
    }

    public String getTodayTransaction() {
        return this.todayTransaction;
    }

    public void setThisMonthCommission(String thisMonthCommission) {
        this.thisMonthCommission = thisMonthCommission;
    }

    public void setThisMonthTransaction(String thisMonthTransaction) {
        this.thisMonthTransaction = thisMonthTransaction;
    }

    public void setTodayCommission(String todayCommission) {
        this.todayCommission = todayCommission;
    }

    public void setTodayTransaction(String todayTransaction) {
        this.todayTransaction = todayTransaction;
    }
}
