package com.mall.fanxun.entity;

/**
 * The bank a typed card number belongs to, with its logo.
 */
public class BankCardMatch {
    private String bank_name;
    private String url;

    public BankCardMatch() {
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getUrl() {
        return url;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
