/*
 * Holds a user's level as an int, and an upgrade description and a VIP end time as strings, with
 * plain accessors.
 */
package com.mall.fanxun.entity;

public class VipInfo {

    private int lv;//用户等级
    private String upDesc;//升级描述
    /**
     * The end time is plain text, and no date parsing or expiry check happens here.
     */
    private String vipEndTime;//VIP到期时间
    public int getLv() {
        return lv;
    }

    public String getUpDesc() {
        return upDesc;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public void setUpDesc(String upDesc) {
        this.upDesc = upDesc;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
