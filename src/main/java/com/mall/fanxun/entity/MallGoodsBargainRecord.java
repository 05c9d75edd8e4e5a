package com.mall.fanxun.entity;

/**
 * One friend's cut in a bargain.
 */
public class MallGoodsBargainRecord {
    private String bargainContent;
    private Double bargainMoney;
    private String nickName;
    private String photo;

    public MallGoodsBargainRecord() {
    }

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

    public void setBargainContent(String bargainContent) {
        this.bargainContent = bargainContent;
    }

    public void setBargainMoney(Double bargainMoney) {
        this.bargainMoney = bargainMoney;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
