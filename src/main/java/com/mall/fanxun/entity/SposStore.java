/*
 * Three read-only texts, merchantStoeId, stoeNm and stoeAdds, with no setters, so each stays null
 * unless filled from outside.
 */
package com.mall.fanxun.entity;

/**
 * A store of a smart POS merchant.
 */
public class SposStore {
    private String merchantStoeId;
    private String stoeAdds;
    private String stoeNm;

    public String getMerchantStoeId() {
        return merchantStoeId;
    }

    public String getStoeAdds() {
        return stoeAdds;
    }

    public String getStoeNm() {
        return stoeNm;
    }
}
