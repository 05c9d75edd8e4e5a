/*
 * Holds one invitation video. Every field is a String, so Java serialization can carry it, and
 * videoTime stays as raw text.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * An invitation video: content is the cover, pictureUrl the video file.
 */
public class InviteFriendVideo implements Serializable {
    private String content;
    private String id;
    private String name;
    private String pictureUrl;
    private String videoTime;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    /**
     * The only setter here, so id, name, pictureUrl and videoTime cannot be changed through this
     * class.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
