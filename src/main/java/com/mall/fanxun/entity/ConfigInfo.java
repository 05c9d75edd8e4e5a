/*
 * Key-value pair of a server setting, where only content can be changed after parsing.
 */
package com.mall.fanxun.entity;

/**
 * One server setting, found by its englishName.
 */
public class ConfigInfo {
    private String content;
    private String englishName;

    public String getContent() {
        return content;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
