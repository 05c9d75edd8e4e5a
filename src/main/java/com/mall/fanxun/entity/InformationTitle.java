package com.mall.fanxun.entity;

/**
 * One tab of the information screen: value is the tab title, key goes to its list.
 */
public class InformationTitle {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
