/*
 * Read-only texts bseLiceNm, crpExpDt, crpIdNo, crpNm and mercAdds with a list of SposDetailPic.
 * getImages returns the stored list itself, which may be null; to pick one kind of picture, filter
 * on each entry's resourceType.
 */
package com.mall.fanxun.entity;

import java.util.List;

/**
 * The legal person and licence data of a smart POS merchant.
 */
public class SposMerDetail {
    private String bseLiceNm;
    private String crpExpDt;
    private String crpIdNo;
    private String crpNm;
    private List<SposDetailPic> images;
    private String mercAdds;

    public String getBseLiceNm() {
        return bseLiceNm;
    }

    public String getCrpExpDt() {
        return crpExpDt;
    }

    public String getCrpIdNo() {
        return crpIdNo;
    }

    public String getCrpNm() {
        return crpNm;
    }

    public List<SposDetailPic> getImages() {
        return images;
    }

    public String getMercAdds() {
        return mercAdds;
    }
}
