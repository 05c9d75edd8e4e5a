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
    private Double invoiceMoney;
    private String invoiceStyle;
    private String invoiceTitle;
    private String tallageNo;

    public InvoiceHistoryDetail() {
    }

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

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public void setConsigneeEmail(String consigneeEmail) {
        this.consigneeEmail = consigneeEmail;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsList(List<InvoiceHistoryRelateGood> goodsList) {
        this.goodsList = goodsList;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setInvoiceMoney(Double invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    public void setInvoiceStyle(String invoiceStyle) {
        this.invoiceStyle = invoiceStyle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setTallageNo(String tallageNo) {
        this.tallageNo = tallageNo;
    }
}
