package com.mall.fanxun.entity;

/**
 * A picture slot of the merchant entry screen. The slot without a picture shows tip; showDel marks an uploaded one.
 */
public class MerchantEntryUploadPicture {
    private String pic;
    private String picId;
    private boolean showDel;
    private String tip;

    public MerchantEntryUploadPicture() {
    }

    public MerchantEntryUploadPicture(String tip, String pic, String picId, boolean showDel) {
        this.tip = tip;
        this.pic = pic;
        this.picId = picId;
        this.showDel = showDel;
    }

    public String getPic() {
        return pic;
    }

    public String getPicId() {
        return picId;
    }

    public String getTip() {
        return tip;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
