/*
 * Holds the user's profile texts, with province, city and area each kept as an id and a name pair.
 * Every value, ids included, is a String and reads as null when unset. Only the city id and the
 * city name have setters.
 */
package com.mall.fanxun.entity;

/**
 * The user's profile: real name, ID card, e-mail and region.
 */
public class UserExt {
    private String address;
    private String areaId;
    private String areaName;
    private String cityId;
    private String cityName;
    private String email;
    private String idcardNo;
    private String nickName;
    private String provenceId;
    private String provenceName;
    private String realName;

    public String getAddress() {
        return address;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProvenceId() {
        return provenceId;
    }

    public String getProvenceName() {
        return provenceName;
    }

    public String getRealName() {
        return realName;
    }

    /**
     * cityId and cityName are set separately, so a caller changing the city should set both to
     * keep the id and name pair matching.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
