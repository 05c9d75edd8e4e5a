/*
 * Gathers one invoice request's billing, bank, consignee and goods data, with the goods held as a
 * list of InvoiceHistoryRelateGood. Only goodsList and goodsNum have setters, so a caller can
 * replace the goods and their count while every other field stays as stored. The two are set
 * separately, so nothing here keeps goodsNum equal to the list size.
 */
package com.mall.fanxun.entity;

import java.util.List;

/**
 * An invoice request with its company, delivery and goods data.
 */
public class InvoiceHistoryDetail {
    private String bankName;
    private String bankNo;
    private String companyAddress;
    private String companyPhone;
    private String consigneeAddress;
    private String consigneeEmail;
    private String consigneeName;
    private String consigneePhone;
    private String createTime;
    private List<InvoiceHistoryRelateGood> goodsList;
    private int goodsNum;
    /**
     * A boxed Double that is null when unset, and unboxing it into a double then throws
     * NullPointerException.
     */
    private Double invoiceMoney;
    /**
     * Unlike in InvoiceHistory, the style here is a String, so it cannot be compared with 0 as an
     * int.
     */
    private String invoiceStyle;
    private String invoiceTitle;
    private String tallageNo;

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getConsigneeEmail() {
        return consigneeEmail;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<InvoiceHistoryRelateGood> getGoodsList() {
        return goodsList;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public Double getInvoiceMoney() {
        return invoiceMoney;
    }

    public String getInvoiceStyle() {
        return invoiceStyle;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getTallageNo() {
        return tallageNo;
    }

    public void setGoodsList(List<InvoiceHistoryRelateGood> goodsList) {
        this.goodsList = goodsList;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
