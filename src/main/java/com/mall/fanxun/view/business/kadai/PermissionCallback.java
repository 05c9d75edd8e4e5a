/*
 * Receives the storage-permission result for LoanProductShareActivity. On a grant for request 202,
 * it loads the poster background as a bitmap into a BitmapTarget; on a denial, it shows the
 * permission dialog. Its fields carry the activity and URLs that BitmapTarget needs.
 */
package com.mall.fanxun.view.business.kadai;

import app.permission.PermissionListener;

import app.util.ValidateUtils;

import java.util.List;

import app.image.ImageLoader;

import dialog.DialogUtils;

class PermissionCallback implements PermissionListener {

    final LoanProductShareActivity activity;
    final String bgUrl;
    final String defaultUrl;
    final String qrUrl;

    PermissionCallback(LoanProductShareActivity activity, String productShareBgUrl, String qiniuDefaultBgUrl, String qrCodeUrl) {
        this.activity = activity;
        this.bgUrl = productShareBgUrl;
        this.defaultUrl = qiniuDefaultBgUrl;
        this.qrUrl = qrCodeUrl;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 202) {
            // The product's own background is used unless it is blank, in which case the default
            // background is loaded.
            String bgUrlFinal = !ValidateUtils.isBlank(bgUrl) ? bgUrl : defaultUrl;
            ImageLoader.with(activity).load(bgUrlFinal)
                    .asBitmap().into(new BitmapTarget(this));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request 202 is handled; other codes are ignored.
        if (requestCode == 202) {
            //获取存储权限失败，提示用户
            DialogUtils.showPermissionDeniedDialog(activity, "存储");
        }
    }
}
