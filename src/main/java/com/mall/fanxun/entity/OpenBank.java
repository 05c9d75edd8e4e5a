/*
 * Holds one bank entry with a name and a number, both Strings, and exposes the name to picker
 * widgets through PickerItem.
 */
package com.mall.fanxun.entity;

import picker.PickerItem;

public class OpenBank implements PickerItem {

    private String lbnk_nm;

    private String wc_lbnk_no;

    public OpenBank() {
    }

    public String getLbnk_nm() {
        return lbnk_nm;
    }

    /**
     * The picker label is lbnk_nm itself, so an entry whose name was never set supplies null as
     * its text.
     */
    @Override
    public String getPickerViewText() {
        return lbnk_nm;
    }

    public String getWc_lbnk_no() {
        return wc_lbnk_no;
    }

    public void setLbnk_nm(String lbnk_nm) {
        this.lbnk_nm = lbnk_nm;
    }

    public void setWc_lbnk_no(String wc_lbnk_no) {
        this.wc_lbnk_no = wc_lbnk_no;
    }
}
