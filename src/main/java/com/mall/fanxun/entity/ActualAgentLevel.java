/*
 * Holds three int values, shop, daikuan and zhongduan, each with a getter and setter and no other
 * logic; unset fields read as 0.
 */
package com.mall.fanxun.entity;

public class ActualAgentLevel {
    private int shop;
    private int daikuan;
    private int zhongduan;

    public int getDaikuan() {
        return daikuan;
    }

    public int getShop() {
        return shop;
    }

    public int getZhongduan() {
        return zhongduan;
    }

    public void setDaikuan(int daikuan) {
        this.daikuan = daikuan;
    }

    public void setShop(int shop) {
        this.shop = shop;
    }

    public void setZhongduan(int zhongduan) {
        this.zhongduan = zhongduan;
    }
}
