package com.mall.fanxun.entity;

/**
 * The WeChat account data of the user.
 */
public class UserWeixin {
    private String nickName;
    private String photo;
    private String recommendPhone;
    private String unionId;

    public UserWeixin() {
    }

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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRecommendPhone(String recommendPhone) {
        this.recommendPhone = recommendPhone;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
