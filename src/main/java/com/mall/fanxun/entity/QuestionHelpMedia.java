/*
 * Describes one picture or video by path, thumbnail path, date and duration, with a choosed flag.
 * The five-argument constructor leaves duration at 0 until setDuration is called. Sorting a list
 * with Collections.sort uses compareTo and puts the largest date first.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A picture (type 0) or video (type 1) picked from the device; type -1 is the add button.
 */
public class QuestionHelpMedia implements Serializable, Comparable<QuestionHelpMedia> {
    private boolean choosed;
    private long date;
    private long duration;
    private String path;
    private String thumbPath;
    private int type;

    public QuestionHelpMedia() {
    }

    public QuestionHelpMedia(int type, String path, String thumbPath, long date, boolean choosed) {
        this.type = type;
        this.path = path;
        this.thumbPath = thumbPath;
        this.date = date;
        this.choosed = choosed;
    }

    /**
     * Newest first, by date.
     */
    @Override
    public int compareTo(QuestionHelpMedia other) {
        // The arguments are swapped to sort descending: when this.date is 200 and other.date is
        // 100, Long.compare(100, 200) returns -1, so 200 sorts first. Long.compare also avoids the
        // overflow that subtracting two longs could cause.
        return Long.compare(other.date, date);
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getType() {
        return type;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setType(int type) {
        this.type = type;
    }
}
