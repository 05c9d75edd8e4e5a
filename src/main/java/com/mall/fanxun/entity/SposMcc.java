package com.mall.fanxun.entity;

/**
 * A merchant category code entry. choose is set on the client.
 */
public class SposMcc {
    private boolean choose;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
