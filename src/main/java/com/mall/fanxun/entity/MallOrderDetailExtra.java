/*
 * Four read-only address texts with no setters, so each stays null unless filled from outside the
 * class, and code that shows them needs to handle null.
 */
package com.mall.fanxun.entity;

/**
 * The delivery address part of MallOrderDetail.
 */
public class MallOrderDetailExtra {
    private String consigneeName;
    private String consigneePhone;
    private String detailedAddress;
    private String shippingAddress;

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
}
