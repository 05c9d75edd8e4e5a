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

    public SposMerDetail() {
    }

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

    public void setBseLiceNm(String bseLiceNm) {
        this.bseLiceNm = bseLiceNm;
    }

    public void setCrpExpDt(String crpExpDt) {
        this.crpExpDt = crpExpDt;
    }

    public void setCrpIdNo(String crpIdNo) {
        this.crpIdNo = crpIdNo;
    }

    public void setCrpNm(String crpNm) {
        this.crpNm = crpNm;
    }

    public void setImages(List<SposDetailPic> images) {
        this.images = images;
    }

    public void setMercAdds(String mercAdds) {
        this.mercAdds = mercAdds;
    }
}
