/*
 * One entry of a picker: getPickerViewText returns cit as the shown label, while citId and the
 * list of AddrCounty children are kept alongside it.
 */
package com.mall.fanxun.entity;

import java.util.List;

import picker.PickerItem;

public class AddrCity implements PickerItem {
    private String       cit;
    private String       citId;
    private List<AddrCounty> couArray;

    public String getCit() {
        return cit;
    }

    public String getCitId() {
        return citId;
    }

    public List<AddrCounty> getCouArray() {
        return couArray;
    }

    @Override
    public String getPickerViewText() {
        // Null if cit was never set.
        return cit;
    }

    public void setCit(String cit) {
        this.cit = cit;
    }

    public void setCitId(String citId) {
        this.citId = citId;
    }

    public void setCouArray(List<AddrCounty> couArray) {
        this.couArray = couArray;
    }
}
