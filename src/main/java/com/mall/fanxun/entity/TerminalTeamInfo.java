/*
 * Summarises a team with integer counts of members and invites, plus two doubles: an average
 * terminal number and a total transaction amount, all through plain accessors.
 */
package com.mall.fanxun.entity;

public class TerminalTeamInfo {
    /**
     * A double, unlike the other counts, so it can hold a fractional average. Nothing here
     * computes it from teamNum or any other field.
     */
    private double avgTerminalNum;
    private int directInviteNum;
    private int inviteLv2Num;
    private int teamNum;
    /**
     * Every field is a primitive, so an unset one reads 0 rather than null.
     */
    private double totalTransaction;
    private int unDirectInviteNum;

    public double getAvgTerminalNum() {
        return this.avgTerminalNum;
    }

    public int getDirectInviteNum() {
        return this.directInviteNum;
    }

    public int getInviteLv2Num() {
        return this.inviteLv2Num;
    }

    public int getTeamNum() {
        return this.teamNum;
    }

    public double getTotalTransaction() {
        return this.totalTransaction;
    }

    public int getUnDirectInviteNum() {
        return this.unDirectInviteNum;
    }

    public void setAvgTerminalNum(double avgTerminalNum) {
        this.avgTerminalNum = avgTerminalNum;
    }

    public void setDirectInviteNum(int directInviteNum) {
        this.directInviteNum = directInviteNum;
    }

    public void setInviteLv2Num(int inviteLv2Num) {
        this.inviteLv2Num = inviteLv2Num;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public void setTotalTransaction(double totalTransaction) {
        this.totalTransaction = totalTransaction;
    }

    public void setUnDirectInviteNum(int unDirectInviteNum) {
        this.unDirectInviteNum = unDirectInviteNum;
    }
}
