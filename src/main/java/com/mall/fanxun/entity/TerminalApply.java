/*
 * Carries one terminal application: the applicant's nick name, province, city and area names,
 * address, creation time and state. Because it implements Serializable, an instance can be put
 * whole into an Intent or Bundle extra.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A terminal application. state 1 means accepted; createTime is in milliseconds.
 */
public class TerminalApply implements Serializable {
    private String address;
    private String areaName;
    private String cityName;
    private long createTime;
    private String nickName;
    private String provenceName;
    private int state;

    public String getAddress() {
        return address;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProvenceName() {
        return provenceName;
    }

    public int getState() {
        return state;
    }

    /**
     * cityName and state are the only writable fields, so a caller can replace the city label or
     * the state without rebuilding the object.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setState(int state) {
        this.state = state;
    }
}
