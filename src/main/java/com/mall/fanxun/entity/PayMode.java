package com.mall.fanxun.entity;

/**
 * A way to pay; payType picks the payment channel.
 */
public class PayMode {
    private String name;
    private int payType;

    public PayMode() {
    }

    public String getName() {
        return name;
    }

    public int getPayType() {
        return payType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
