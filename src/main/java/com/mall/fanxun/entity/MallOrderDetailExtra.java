package com.mall.fanxun.entity;

/**
 * The delivery address part of MallOrderDetail.
 */
public class MallOrderDetailExtra {
    private String consigneeName;
    private String consigneePhone;
    private String detailedAddress;
    private String shippingAddress;

    public MallOrderDetailExtra() {
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}
