/*
 * Plain holder for a set of account figures: amounts are doubles, point counts are ints, and
 * agentNo and id are strings, each with a getter and setter and no other logic.
 */
package com.mall.fanxun.entity;

public class AccountInfo {
    /**
     * Setters store values as given with no range check or rounding, so negative amounts and
     * double rounding error pass straight through.
     */
    private double balance;
    /**
     * integral, spendIntegral and totalIntegral are stored separately; nothing here derives the
     * total from the other two.
     */
    private int integral;
    private String agentNo;
    private String id;
    private int spendIntegral;
    private double withdrawMoney;
    private double spendMoney;
    private int totalIntegral;

    /**
     * toWithdraw and withdrawMoney are independent fields; neither is computed from balance.
     */
    private double toWithdraw;

    /**
     * The three fields below are likewise only stored, not summed into balance.
     */
    private double orderCommission;
    private double teamCommission;
    private double inviteReward;

    public String getAgentNo() {
        return agentNo;
    }

    public double getBalance() {
        return balance;
    }

    public String getId() {
        return id;
    }

    public int getIntegral() {
        return integral;
    }

    public double getInviteReward() {
        return inviteReward;
    }

    public double getOrderCommission() {
        return orderCommission;
    }

    public int getSpendIntegral() {
        return spendIntegral;
    }

    public double getSpendMoney() {
        return spendMoney;
    }

    public double getTeamCommission() {
        return teamCommission;
    }

    public double getToWithdraw() {
        return toWithdraw;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public double getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setInviteReward(double inviteReward) {
        this.inviteReward = inviteReward;
    }

    public void setOrderCommission(double orderCommission) {
        this.orderCommission = orderCommission;
    }

    public void setSpendIntegral(int spendIntegral) {
        this.spendIntegral = spendIntegral;
    }

    public void setSpendMoney(double spendMoney) {
        this.spendMoney = spendMoney;
    }

    public void setTeamCommission(double teamCommission) {
        this.teamCommission = teamCommission;
    }

    public void setToWithdraw(double toWithdraw) {
        this.toWithdraw = toWithdraw;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public void setWithdrawMoney(double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }
}
