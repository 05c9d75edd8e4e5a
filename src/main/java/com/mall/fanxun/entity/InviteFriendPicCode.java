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
}
