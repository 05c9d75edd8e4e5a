/*
 * Holds one news article as plain data, and only title has a setter. The counts are ints that
 * default to 0, and the times stay as strings that nothing here parses.
 */
package com.mall.fanxun.entity;

/**
 * A news article in the information list; the times are date-time texts, url is its page.
 */
public class Information {
    private int browseTimes;
    /**
     * Kept as text with no parsing, and null until it is assigned.
     */
    private String currentTime;
    private String endTime;
    private String id;
    private String picture;
    private int shareTimes;
    private String startTime;
    private String title;
    private String url;

    public int getBrowseTimes() {
        return browseTimes;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPicture() {
        return picture;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
