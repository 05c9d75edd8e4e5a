package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A goods sub-category.
 */
public class MallClassifySub implements Serializable {
    private String categoryName;
    private String id;
    private String picture;

    public MallClassifySub() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
