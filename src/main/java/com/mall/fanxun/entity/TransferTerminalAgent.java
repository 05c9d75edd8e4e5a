/*
 * Describes an agent who can receive terminals, in a serializable bean. It holds identifier and
 * contact strings, integer counts of terminals, activations and terminals it can give, and a
 * selection flag.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

public class TransferTerminalAgent implements Serializable {
    private int activationNum;
    private String agentNo;
    /**
     * Kept separately from teminalNum and activationNum. Nothing here derives it from them or
     * keeps it within their range, so a caller setting one must update the others itself.
     */
    private int canGiveTerminal;
    private String enterpriseId;
    /**
     * Starts false. The getter is isChoose() and the setter is setChoose(), so bean tools see a
     * boolean property named choose rather than isChoose.
     */
    private boolean isChoose = false;
    private String nickName;
    private String phone;
    private int teminalNum;

    public int getActivationNum() {
        return this.activationNum;
    }

    public String getAgentNo() {
        return this.agentNo;
    }

    public int getCanGiveTerminal() {
        return this.canGiveTerminal;
    }

    public String getEnterpriseId() {
        return this.enterpriseId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getTeminalNum() {
        return this.teminalNum;
    }

    public boolean isChoose() {
        return this.isChoose;
    }

    public void setActivationNum(int activationNum) {
        this.activationNum = activationNum;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public void setCanGiveTerminal(int canGiveTerminal) {
        this.canGiveTerminal = canGiveTerminal;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTeminalNum(int teminalNum) {
        this.teminalNum = teminalNum;
    }
}
