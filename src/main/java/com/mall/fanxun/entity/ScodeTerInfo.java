/*
 * Describes one Scode terminal: activation time as a long plus several identifying Strings.
 * Accessors store and return values without parsing or checks.
 */
package com.mall.fanxun.entity;

public class ScodeTerInfo {

    /**
     * activationTime defaults to 0 when never set, and no time unit or conversion is applied here.
     */
    private long activationTime;

    /**
     * bondSn, boundNo, boundScode, name and terminalNo are free Strings. Each is null until its
     * setter runs, and no format is enforced.
     */
    private String bondSn;

    private String boundNo;

    private String boundScode;

    private String name;

    private String terminalNo;

    public ScodeTerInfo() {
    }

    public long getActivationTime() {
        return activationTime;
    }

    public String getBondSn() {
        return bondSn;
    }

    public String getBoundNo() {
        return boundNo;
    }

    public String getBoundScode() {
        return boundScode;
    }

    public String getName() {
        return name;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    public void setBondSn(String bondSn) {
        this.bondSn = bondSn;
    }

    public void setBoundNo(String boundNo) {
        this.boundNo = boundNo;
    }

    public void setBoundScode(String boundScode) {
        this.boundScode = boundScode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
