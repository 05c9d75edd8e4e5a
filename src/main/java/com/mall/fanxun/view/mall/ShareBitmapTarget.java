package com.mall.fanxun.view.mall;

import android.graphics.Bitmap;

import com.mall.fanxun.entity.MallGoodsBargainShareInfo;

import transition.Transition;

import target.AnimationTransitionBuilder;

class ShareBitmapTarget extends AnimationTransitionBuilder<Bitmap> {

    final ShareInfoCallback callback;
    final MallGoodsBargainShareInfo shareInfo;

    ShareBitmapTarget(ShareInfoCallback callback, MallGoodsBargainShareInfo shareInfo) {
        this.callback = callback;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        callback.activity.shareToWeChat(callback.scene, callback.url, shareInfo.getTitle(), shareInfo.getContent(), resource);
    }

}
