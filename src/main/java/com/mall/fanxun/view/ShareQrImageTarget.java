package com.mall.fanxun.view;

import android.graphics.Bitmap;

import transition.Transition;

import target.SimpleTarget;

class ShareQrImageTarget extends SimpleTarget<Bitmap> {
	final ShareQrCallback callback;
	final String shareUrl;

	ShareQrImageTarget(ShareQrCallback callback, String shareUrl) {
		this.callback = callback;
		this.shareUrl = shareUrl;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
		callback.activity.drawPoster(bitmap, shareUrl, callback.shareType);
	}
}
