/*
 * Holds one goods line. attrs, canReturn, goodsPrice and orderGoodsId can only be read, while
 * goodsId, goodsName, goodsNum, goodsPic, choose, score and commentContent also have setters, so a
 * line can be filled by hand or edited in place. It implements Serializable, and every field is a
 * String, a primitive or a Double, so an instance can go through Java serialization whole.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * One goods line of a mall order. choose, score and commentContent are set on the client.
 */
public class MallOrderGoods implements Serializable {
    private String attrs;
    private int canReturn;
    private boolean choose;
    private String commentContent;
    private String goodsId;
    private String goodsName;
    private int goodsNum;
    private String goodsPic;
    /**
     * Boxed, unlike the other numbers, so it is null when unset, and unboxing it then throws
     * NullPointerException.
     */
    private Double goodsPrice;
    private String orderGoodsId;
    /**
     * Stays 0 until setScore is called, and setScore checks no range.
     */
    private int score;

    public String getAttrs() {
        return attrs;
    }

    public int getCanReturn() {
        return canReturn;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public Double getGoodsPrice() {
        return goodsPrice;
    }

    public String getOrderGoodsId() {
        return orderGoodsId;
    }

    public int getScore() {
        return score;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
