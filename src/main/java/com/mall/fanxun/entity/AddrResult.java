/*
 * Serializable bean holding three id and name pairs, for province, city and county, each with a
 * plain getter and setter. Nothing is validated, so any pair that is never set stays null. Being
 * Serializable lets the whole pick travel as a single Intent extra instead of six separate values.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * The province, city and county picked on the address screens, handed back in an Intent.
 */
public class AddrResult implements Serializable {
    /**
     * Each id belongs with the name field of the same level, and both should be set together.
     */
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;
    private String provinceId;
    private String provinceName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
