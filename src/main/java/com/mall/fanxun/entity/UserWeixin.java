/*
 * Read-only holder of the user's WeChat nick name, photo, union id and recommendPhone. Every field
 * is a String and has a getter only.
 */
package com.mall.fanxun.entity;

/**
 * The WeChat account data of the user.
 */
public class UserWeixin {
    private String nickName;
    private String photo;
    private String recommendPhone;
    private String unionId;

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRecommendPhone() {
        return recommendPhone;
    }

    public String getUnionId() {
        return unionId;
    }
}
