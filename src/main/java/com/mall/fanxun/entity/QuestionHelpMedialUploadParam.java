package com.mall.fanxun.entity;

/**
 * An uploaded picture or video, sent as JSON with a question.
 */
public class QuestionHelpMedialUploadParam {
    private int resourceType;
    private String resourceUrl;

    public QuestionHelpMedialUploadParam() {
    }

    public QuestionHelpMedialUploadParam(int resourceType, String resourceUrl) {
        this.resourceType = resourceType;
        this.resourceUrl = resourceUrl;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
