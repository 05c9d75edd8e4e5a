/*
 * Holds one friend's cut in a bargain. It has no setters, and bargainMoney is a boxed Double that
 * reads as null when unset.
 */
package com.mall.fanxun.entity;

/**
 * One friend's cut in a bargain.
 */
public class MallGoodsBargainRecord {
    private String bargainContent;
    private Double bargainMoney;
    private String nickName;
    private String photo;

    public String getBargainContent() {
        return bargainContent;
    }

    public Double getBargainMoney() {
        return bargainMoney;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }
}
