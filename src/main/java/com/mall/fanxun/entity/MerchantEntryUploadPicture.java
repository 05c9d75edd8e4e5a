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
}
