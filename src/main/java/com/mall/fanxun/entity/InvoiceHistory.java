/*
 * Holds one entry of the invoice request list. There are no setters, and the amount and the time
 * stay as text.
 */
package com.mall.fanxun.entity;

/**
 * A requested invoice. invoiceStyle 0 is electronic, otherwise paper.
 */
public class InvoiceHistory {
    private String createTime;
    private String id;
    private String invoiceMoney;
    /**
     * Left unset, it keeps the int default 0, which is the electronic value.
     */
    private int invoiceStyle;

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
}
