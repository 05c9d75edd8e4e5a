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

    public TerminalApply() {
    }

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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProvenceName(String provenceName) {
        this.provenceName = provenceName;
    }

    public void setState(int state) {
        this.state = state;
    }
}
