package com.mall.fanxun.entity;

/**
 * A picture of a merchant, product or store; resourceType says which.
 */
public class SposDetailPic {
    private int resourceType;
    private String resourceUrl;

    public SposDetailPic() {
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
