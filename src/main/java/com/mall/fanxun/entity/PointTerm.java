/*
 * One points entry: content, creation time as text, a goods picture and the integral amount. Only
 * content and goodsPic can be replaced, and integral reads 0 when unset.
 */
package com.mall.fanxun.entity;

/**
 * One line of the points history.
 */
public class PointTerm {
    private String content;
    private String createTime;
    private String goodsPic;
    private int integral;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public int getIntegral() {
        return integral;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }
}
