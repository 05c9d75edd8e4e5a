package com.mall.fanxun.entity;

/**
 * A store of a smart POS merchant.
 */
public class SposStore {
    private String merchantStoeId;
    private String stoeAdds;
    private String stoeNm;

    public SposStore() {
    }

    public String getMerchantStoeId() {
        return merchantStoeId;
    }

    public String getStoeAdds() {
        return stoeAdds;
    }

    public String getStoeNm() {
        return stoeNm;
    }

    public void setMerchantStoeId(String merchantStoeId) {
        this.merchantStoeId = merchantStoeId;
    }

    public void setStoeAdds(String stoeAdds) {
        this.stoeAdds = stoeAdds;
    }

    public void setStoeNm(String stoeNm) {
        this.stoeNm = stoeNm;
    }
}
