/*
 * Describes one team member by nickname, an integer activation count, an integer invite type and a
 * double transaction total.
 */
package com.mall.fanxun.entity;

public class TerminalTeamMember {
    private int activiteCount;
    /**
     * Stored as a bare int with no constants or checks here, so an unset instance reports 0, the
     * same as one explicitly set to 0.
     */
    private int inviteType;
    private String nickName;
    private double totalTransaction;

    public int getActiviteCount() {
        return this.activiteCount;
    }

    public int getInviteType() {
        return this.inviteType;
    }

    public String getNickName() {
        return this.nickName;
    }

    public double getTotalTransaction() {
        return this.totalTransaction;
    }

    public void setActiviteCount(int activiteCount) {
        this.activiteCount = activiteCount;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTotalTransaction(double totalTransaction) {
        this.totalTransaction = totalTransaction;
    }
}
