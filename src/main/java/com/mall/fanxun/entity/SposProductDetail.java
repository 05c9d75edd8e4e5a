/*
 * Read-only record with bnkAcnm, cardTyp, stlOac, wcLbnkNm, icrpIdNo and crpExpDtTmp, six fee
 * texts (feeRat, feeRat1, feeRatScan, feeRat1Scan, feeRat2Scan, maxFeeAmt), tranTyps, the ints
 * stlSign and trmRec, and a list of SposDetailPic pictures. No field has a setter.
 */
package com.mall.fanxun.entity;

import java.util.List;

/**
 * The settlement account and fee rates of a smart POS merchant.
 */
public class SposProductDetail {
    private String bnkAcnm;
    private String cardTyp;
    private String crpExpDtTmp;
    /**
     * The fee values are Strings, not numbers, so arithmetic or comparison needs parsing first:
     * Double.parseDouble("0.38") gives 0.38, a null throws NullPointerException and non-numeric
     * text throws NumberFormatException.
     */
    private String feeRat;
    private String feeRat1;
    private String feeRat1Scan;
    private String feeRat2Scan;
    private String feeRatScan;
    private String icrpIdNo;
    private List<SposDetailPic> images;
    private String maxFeeAmt;
    private String stlOac;
    private int stlSign;
    private String tranTyps;
    private int trmRec;
    private String wcLbnkNm;

    public String getBnkAcnm() {
        return bnkAcnm;
    }

    public String getCardTyp() {
        return cardTyp;
    }

    public String getCrpExpDtTmp() {
        return crpExpDtTmp;
    }

    public String getFeeRat() {
        return feeRat;
    }

    public String getFeeRat1() {
        return feeRat1;
    }

    public String getFeeRat1Scan() {
        return feeRat1Scan;
    }

    public String getFeeRat2Scan() {
        return feeRat2Scan;
    }

    public String getFeeRatScan() {
        return feeRatScan;
    }

    public String getIcrpIdNo() {
        return icrpIdNo;
    }

    public List<SposDetailPic> getImages() {
        return images;
    }

    public String getMaxFeeAmt() {
        return maxFeeAmt;
    }

    public String getStlOac() {
        return stlOac;
    }

    public int getStlSign() {
        return stlSign;
    }

    public String getTranTyps() {
        return tranTyps;
    }

    public int getTrmRec() {
        return trmRec;
    }

    public String getWcLbnkNm() {
        return wcLbnkNm;
    }
}
