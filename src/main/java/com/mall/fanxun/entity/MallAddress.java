/*
 * Holds one delivery address, with province, city and area each kept as an id and name pair, plus
 * the consignee and a fee. Setters exist only for the province and city pairs and for isDefault. A
 * caller changing a province or city must therefore set its id and name together to keep them
 * matched, and the area pair cannot be changed here.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A delivery address of the mall. isDefault 1 marks the default one.
 */
public class MallAddress implements Serializable {
    private String areaId;
    private String areaName;
    private String cityId;
    private String cityName;
    private String consigneeName;
    private String consigneePhone;
    private String detailedAddress;
    /**
     * Primitive, so an address with no fee reads as 0.0.
     */
    private double fee;
    private String id;
    /**
     * Defaults to 0, so an address built without this field is not marked by the value 1.
     */
    private int isDefault;
    private String provinceId;
    private String provinceName;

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

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public double getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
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

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
