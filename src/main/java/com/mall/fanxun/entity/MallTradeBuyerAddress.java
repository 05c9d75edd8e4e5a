package com.mall.fanxun.entity;

/**
 * The shipping address of MallTradeBuyer.
 */
public class MallTradeBuyerAddress {
    private String address;
    private String detailedAddress;
    private String name;
    private String phone;

    public MallTradeBuyerAddress() {
    }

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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
