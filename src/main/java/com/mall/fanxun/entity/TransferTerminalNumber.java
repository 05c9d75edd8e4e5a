/*
 * Pairs a terminal number string with a selection flag that starts false, is read by isChoose()
 * and is written by setChoose().
 */
package com.mall.fanxun.entity;

public class TransferTerminalNumber {
    private boolean isChoose = false;
    private String terminalNo;

    public String getTerminalNo() {
        return this.terminalNo;
    }

    public boolean isChoose() {
        return this.isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
