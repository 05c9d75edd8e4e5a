/*
 * Receives the poster background bitmap loaded by ShareQrCallback and forwards it to the
 * activity's drawPoster, together with the finished share link and the callback's share type, so
 * the poster can be laid out and shared.
 */
package com.mall.fanxun.view;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

class ShareQrImageTarget extends SimpleTarget<Bitmap> {
	final ShareQrCallback callback;
	final String shareUrl;

	ShareQrImageTarget(ShareQrCallback callback, String shareUrl) {
		this.callback = callback;
		this.shareUrl = shareUrl;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
		callback.activity.drawPoster(bitmap, shareUrl, callback.shareType);
	}
}
