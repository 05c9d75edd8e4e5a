package com.mall.fanxun.entity;

/**
 * A home page menu entry. id picks the screen it opens; -2 marks the placeholder.
 */
public class HomeMenu {
    private String ic_name;
    private int id;
    private String name;

    public HomeMenu() {
    }

    public HomeMenu(String name, int id, String ic_name) {
        this.name = name;
        this.id = id;
        this.ic_name = ic_name;
    }

    public String getIc_name() {
        return ic_name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
