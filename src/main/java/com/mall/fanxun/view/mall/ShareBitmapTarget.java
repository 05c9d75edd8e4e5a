/*
 * Receives the goods picture as a bitmap, then calls the activity's WeChat share with the
 * callback's scene and link and the chosen share title and content.
 */
package com.mall.fanxun.view.mall;

import android.graphics.Bitmap;

import com.mall.fanxun.entity.MallGoodsBargainShareInfo;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

class ShareBitmapTarget extends SimpleTarget<Bitmap> {

    final ShareInfoCallback callback;
    final MallGoodsBargainShareInfo shareInfo;

    ShareBitmapTarget(ShareInfoCallback callback, MallGoodsBargainShareInfo shareInfo) {
        this.callback = callback;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        callback.activity.shareToWeChat(callback.scene, callback.url, shareInfo.getTitle(), shareInfo.getContent(), resource);
    }

}
