package com.mall.fanxun.entity;

/**
 * The buyer of a mall trade and the address it ships to.
 */
public class MallTradeBuyer {
    private MallTradeBuyerAddress address;
    private String name;
    private String nickName;
    private String phone;

    public MallTradeBuyer() {
    }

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

    public void setAddress(MallTradeBuyerAddress address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
