package com.mall.fanxun.entity;

/**
 * A picture of a merchant, product or store; resourceType says which.
 */
public class SposDetailPic {
    private int resourceType;
    private String resourceUrl;

    public int getResourceType() {
        return resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
