/*
 * Top level of the picker data: getPickerViewText shows pro, and cityArray holds the AddrCity
 * entries, which in turn hold their AddrCounty lists.
 */
package com.mall.fanxun.entity;

import java.util.List;

import picker.PickerItem;

public class AddrProvince implements PickerItem {
    /**
     * Stored by reference as set; null until setCityArray is called.
     */
    private List<AddrCity> cityArray;
    private String       pro;
    private String       proId;

    public List<AddrCity> getCityArray() {
        return cityArray;
    }

    @Override
    public String getPickerViewText() {
        return pro;
    }

    public String getPro() {
        return pro;
    }

    public String getProId() {
        return proId;
    }

    public void setCityArray(List<AddrCity> cityArray) {
        this.cityArray = cityArray;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }
}
