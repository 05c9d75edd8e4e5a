package com.mall.fanxun.entity;

/**
 * A way to pay; payType picks the payment channel.
 */
public class PayMode {
    private String name;
    private int payType;

    public String getName() {
        return name;
    }

    public int getPayType() {
        return payType;
    }
}
