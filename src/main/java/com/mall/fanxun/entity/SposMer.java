/*
 * Holds one merchant: bseLiceNm, crpNm, incomType, the merchantId, merchantStoeId and mercId ids,
 * a state code, a remark and createTime. Only remark and state can be changed, through their
 * setters, so a caller can update them in place. It implements Serializable, and every field is a
 * String or a primitive, so an instance can go through Java serialization whole.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A merchant of the smart POS business; createTime is in milliseconds.
 */
public class SposMer implements Serializable {
    private String bseLiceNm;
    private long createTime;
    private String crpNm;
    private int incomType;
    private String merchantId;
    private String merchantStoeId;
    private String mercId;
    private String remark;
    private int state;

    public String getBseLiceNm() {
        return bseLiceNm;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCrpNm() {
        return crpNm;
    }

    public int getIncomType() {
        return incomType;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantStoeId() {
        return merchantStoeId;
    }

    public String getMercId() {
        return mercId;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(int state) {
        this.state = state;
    }
}
