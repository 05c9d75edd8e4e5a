package com.mall.fanxun.entity;

import java.util.List;

/**
 * The detail of a smart POS store.
 */
public class SposStoreDetail {
    private String adds;
    private List<SposDetailPic> images;
    private String mccNm;
    private String scanTrmRec;
    private String stoeAdds;
    private String stoeCntNm;
    private String stoeCntTel;
    private String stoeNm;
    private String trmRec;

    public SposStoreDetail() {
    }

    public String getAdds() {
        return adds;
    }

    public List<SposDetailPic> getImages() {
        return images;
    }

    public String getMccNm() {
        return mccNm;
    }

    public String getScanTrmRec() {
        return scanTrmRec;
    }

    public String getStoeAdds() {
        return stoeAdds;
    }

    public String getStoeCntNm() {
        return stoeCntNm;
    }

    public String getStoeCntTel() {
        return stoeCntTel;
    }

    public String getStoeNm() {
        return stoeNm;
    }

    public String getTrmRec() {
        return trmRec;
    }

    public void setAdds(String adds) {
        this.adds = adds;
    }

    public void setImages(List<SposDetailPic> images) {
        this.images = images;
    }

    public void setMccNm(String mccNm) {
        this.mccNm = mccNm;
    }

    public void setScanTrmRec(String scanTrmRec) {
        this.scanTrmRec = scanTrmRec;
    }

    public void setStoeAdds(String stoeAdds) {
        this.stoeAdds = stoeAdds;
    }

    public void setStoeCntNm(String stoeCntNm) {
        this.stoeCntNm = stoeCntNm;
    }

    public void setStoeCntTel(String stoeCntTel) {
        this.stoeCntTel = stoeCntTel;
    }

    public void setStoeNm(String stoeNm) {
        this.stoeNm = stoeNm;
    }

    public void setTrmRec(String trmRec) {
        this.trmRec = trmRec;
    }
}
