package com.mall.fanxun.entity;

/**
 * A bank that accepts card binding, with its logo.
 */
public class BankSupport {
    private String bankName;
    private String url;

    public String getBankName() {
        return bankName;
    }

    public String getUrl() {
        return url;
    }
}
