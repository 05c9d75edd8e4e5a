/*
 * Read-only store detail: adds, stoeAdds, stoeNm, mccNm, stoeCntNm, stoeCntTel, trmRec and
 * scanTrmRec as texts, plus a list of SposDetailPic pictures. trmRec is a String here but an int
 * in SposProductDetail, so code that moves it between the two must convert it.
 */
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
}
