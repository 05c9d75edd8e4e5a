package com.mall.fanxun.entity;

/**
 * The buyer of a mall trade and the address it ships to.
 */
public class MallTradeBuyer {
    private MallTradeBuyerAddress address;
    private String name;
    private String nickName;
    private String phone;

    public MallTradeBuyerAddress getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }
}
