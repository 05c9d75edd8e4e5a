package com.mall.fanxun.entity;

/**
 * A requested invoice. invoiceStyle 0 is electronic, otherwise paper.
 */
public class InvoiceHistory {
    private String createTime;
    private String id;
    private String invoiceMoney;
    private int invoiceStyle;

    public InvoiceHistory() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getInvoiceMoney() {
        return invoiceMoney;
    }

    public int getInvoiceStyle() {
        return invoiceStyle;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoiceMoney(String invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    public void setInvoiceStyle(int invoiceStyle) {
        this.invoiceStyle = invoiceStyle;
    }
}
