/*
 * Handles the reply to the share-link config request, showing the activity's loading dialog while
 * it runs and dismissing it on success or failure. On an OK reply with non-blank data, it builds
 * the full share link from that data, then loads the poster background from picUrl as a bitmap. It
 * passes the link and the bitmap to ShareQrImageTarget, which hands them to the activity's
 * drawPoster.
 */
package com.mall.fanxun.view;

import app.image.ImageLoader;

import app.net.callback.StringRequestListener;

import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import app.util.ValidateUtils;

import response.HttpResponse;

import app.net.request.HttpRequest;

import com.mall.fanxun.entity.ResultInfo;

class ShareQrCallback extends StringRequestListener{
	final X5WebActivity activity;
	final String picUrl;
	final int shareType;

	ShareQrCallback(X5WebActivity activity, String picUrl, int shareType) {
		super();
		this.activity = activity;
		this.picUrl = picUrl;
		this.shareType = shareType;
	}

	@Override
	public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
		activity.showLoadingDialog();
	}
	@Override
	public void onSuccess(HttpResponse<String> response) {
		activity.dismissLoadingDialog();
		String result = response.body();
		LogUtils.logInfo("活动二维码地址返回结果：" + result);
		ResultInfo res = ApiClient.parseResponse(activity, result, false);
		if (res.isOK()) {
			String shareUrl = res.getData();
			if (!ValidateUtils.isBlank(shareUrl)) {
				// Example: returned text R becomes R + agent phone + "&model=3", with nothing
				// inserted between R and the phone.
				shareUrl = shareUrl + AgentNavigator.getAgentPhone(activity) + "&model=3";
				LogUtils.log("二维码分享的完整地址：" + shareUrl);
				ImageLoader.with(activity)
						.load(picUrl)
						.asBitmap()
						.into(new com.mall.fanxun.view.ShareQrImageTarget(this, shareUrl));
			}
		}
	}
	@Override
	public void onFailure(HttpResponse<String> response) {
		activity.dismissLoadingDialog();
	}
}
