package com.mall.fanxun.entity;

import picker.PickerItem;

/**
 * Lowest picker level under AddrCity; the wheel shows cou.
 */
public class AddrCounty implements PickerItem {
    private String cou;

    @Override
    public String getPickerViewText() {
        return cou;
    }
}
