/*
 * Holds one sub-category's id, name and picture. It has no setters, and its String fields let it
 * go through Java serialization.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A goods sub-category.
 */
public class MallClassifySub implements Serializable {
    private String categoryName;
    private String id;
    private String picture;

    public String getCategoryName() {
        return categoryName;
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }
}
