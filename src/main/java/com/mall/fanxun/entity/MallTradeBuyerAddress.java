/*
 * Read-only texts for the recipient name, phone, general address and detailed address; with no
 * setters here, each stays null unless filled from outside.
 */
package com.mall.fanxun.entity;

/**
 * The shipping address of MallTradeBuyer.
 */
public class MallTradeBuyerAddress {
    private String address;
    private String detailedAddress;
    private String name;
    private String phone;

    public String getAddress() {
        return address;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
