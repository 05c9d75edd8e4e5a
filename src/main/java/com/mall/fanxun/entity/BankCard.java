package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A bound bank card. canChoose is set on the client to grey out a card.
 */
public class BankCard implements Serializable {
    private String bankName;
    private boolean canChoose;
    private String cardId;
    private String cardNo;
    private String url;

    public String getBankName() {
        return bankName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanChoose() {
        return canChoose;
    }

    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
    }
}
