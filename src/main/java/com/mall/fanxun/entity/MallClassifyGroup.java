/*
 * Holds one top category with its MallClassifySub children. It is Serializable and has no setters.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A top goods category with its sub-categories.
 */
public class MallClassifyGroup implements Serializable {
    private String categoryDesc;
    private String categoryName;
    private List<MallClassifySub> childCategory;
    private String id;

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the stored list, not a copy, and it is null if never assigned.
     */
    public List<MallClassifySub> getChildCategory() {
        return childCategory;
    }

    public String getId() {
        return id;
    }
}
