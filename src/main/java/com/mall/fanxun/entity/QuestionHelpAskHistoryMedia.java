package com.mall.fanxun.entity;

/**
 * A picture (resourceType 0) or video attached to a question.
 */
public class QuestionHelpAskHistoryMedia {
    private int resourceType;
    private String resourceUrl;

    public QuestionHelpAskHistoryMedia() {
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
