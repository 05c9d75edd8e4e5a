package com.mall.fanxun.entity;

/**
 * One region (province, city or county) of an address picker list.
 */
public class Addr {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
