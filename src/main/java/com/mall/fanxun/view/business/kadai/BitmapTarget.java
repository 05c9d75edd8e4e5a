/*
 * Glide target for the share poster's background, built by PermissionCallback once the storage
 * permission is granted. When the bitmap is ready it shows the share button, enables the poster,
 * and displays the image.
 */
package com.mall.fanxun.view.business.kadai;

import android.graphics.Bitmap;
import android.view.View;

import util.LogUtils;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Holds the PermissionCallback only to reach its activity and QR URL.
 */
class BitmapTarget extends SimpleTarget<Bitmap> {

    final PermissionCallback callback;

    BitmapTarget(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        callback.activity.shareLayout.setVisibility(View.VISIBLE);
        callback.activity.posterLayout.setEnabled(true);
        callback.activity.backgroundImageView.setImageBitmap(resource);
        resource.getWidth();
        resource.getHeight();
        //二维码按背景图的参考尺寸750x1334定位
        int bitmapWidth = 750;
        int bitmapHeight = 1334;
        LogUtils.log("图片宽高：" + bitmapWidth + "x" + bitmapHeight + " px");

        // The QR position is scaled from the fixed reference size, not from the bitmap's own
        // pixels, so any background drawn to the same layout lines up.
        callback.activity.waitForLayout(callback.qrUrl, bitmapWidth, bitmapHeight);
    }
}
