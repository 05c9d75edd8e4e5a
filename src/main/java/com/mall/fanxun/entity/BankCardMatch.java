package com.mall.fanxun.entity;

/**
 * The bank a typed card number belongs to, with its logo.
 */
public class BankCardMatch {
    private String bank_name;
    private String url;

    public String getBank_name() {
        return bank_name;
    }

    public String getUrl() {
        return url;
    }
}
