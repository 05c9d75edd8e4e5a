package com.mall.fanxun.entity;

/**
 * A picture (resourceType 0) or video attached to a question.
 */
public class QuestionHelpAskHistoryMedia {
    private int resourceType;
    private String resourceUrl;

    public int getResourceType() {
        return resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
