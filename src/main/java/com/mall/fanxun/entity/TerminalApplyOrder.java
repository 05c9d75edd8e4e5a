/*
 * Holds one terminal order with its address, terminal count, amount, pay type, creation time and
 * state. applyAmount is boxed and reads as null when unset, and state is the only value with a
 * setter.
 */
package com.mall.fanxun.entity;

/**
 * An order for payment terminals. state 1 means accepted.
 */
public class TerminalApplyOrder {
    private String address;
    private Double applyAmount;
    private int applyNum;
    private long createTime;
    private int payType;
    private int state;

    public String getAddress() {
        return address;
    }

    public Double getApplyAmount() {
        return applyAmount;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPayType() {
        return payType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
