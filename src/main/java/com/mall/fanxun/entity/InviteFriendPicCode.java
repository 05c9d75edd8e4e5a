package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * Where and how large the QR code is drawn on an invitation picture.
 */
public class InviteFriendPicCode implements Serializable {
    private String bgImg;
    private double height;
    private double size;
    private double width;

    public InviteFriendPicCode() {
    }

    public String getBgImg() {
        return bgImg;
    }

    public double getHeight() {
        return height;
    }

    public double getSize() {
        return size;
    }

    public double getWidth() {
        return width;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
