/*
 * Serializable description of an offered app version: download reference, force flag, release
 * notes and version number. All fields are strings with plain getters and setters.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

/**
 * A newer app version offered by the server. isForceUpdate "1" forces the update.
 */
public class ApkUpdate implements Serializable {
    private String apk;
    /**
     * The flag is text rather than a number, so it must be compared with equals("1"); it is null
     * when absent.
     */
    private String isForceUpdate;
    private String remark;
    private String versionNo;

    public String getApk() {
        return apk;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getRemark() {
        return remark;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
