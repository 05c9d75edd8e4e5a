package com.mall.fanxun.entity;

/**
 * One region (province, city or county) of an address picker list.
 */
public class Addr {
    private String id;
    private String name;

    public Addr() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
