/*
 * Holds one goods review together with the review count for its goods, and MallGoodsDetail keeps
 * this type as its evaluation. Only content can be replaced.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A goods review; total is the number of reviews of the goods.
 */
public class MallGoodsComment implements Serializable {
    private String content;
    private long createTime;
    private String nickName;
    private String photo;
    /**
     * Defaults to 0 when unset.
     */
    private int total;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getTotal() {
        return total;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
