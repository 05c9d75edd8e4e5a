package com.mall.fanxun.entity;

/**
 * A way to pay a mall order. choose is set on the client.
 */
public class MallPayMode {
    private boolean choose;
    private int payType;

    public int getPayType() {
        return payType;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
