package com.mall.umeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;

/**
 * Demonstrates the share SDK: a share board with WeChat and Moments for an image or a web page,
 * plus the lifecycle hooks the SDK needs.
 */
public class SampleActivity extends Activity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 分享图片示例代码
	 * @param file
     */
	private void shareImage(File file) {
		// The same board setup is repeated in shareWebPage, so a style change has to be made in
		// both places.
		ShareBoardConfig config = new ShareBoardConfig();
		config.setTitleText("分享到");
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
		config.setIndicatorVisibility(false);
		config.setCancelButtonVisibility(false);
		config.setShareboardBackgroundColor(Color.parseColor("#ffffff"));
		UMImage image = new UMImage(SampleActivity.this, file);
		new ShareAction(SampleActivity.this).withMedia(image)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener).open(config);
	}
	/**
	 * 分享网址示例
	 * @param url
	 * @param title
	 * @param description
	 * @param image
     */
	private void shareWebPage(String url, String title, String description, String image) {
		ShareBoardConfig config = new ShareBoardConfig();
		config.setTitleText("分享到");
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
		config.setIndicatorVisibility(false);
		config.setCancelButtonVisibility(false);
		config.setShareboardBackgroundColor(Color.parseColor("#ffffff"));
		// The image string is used only as the link's thumbnail, not as the shared content.
		UMImage umImage = new UMImage(SampleActivity.this, image);
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(description);
		web.setThumb(umImage);
		new ShareAction(SampleActivity.this).withMedia(web)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener).open(config);
	}

	/**
	 * Only a successful share gives feedback; start, error and cancel are silent, so a failed
	 * share shows nothing.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(SampleActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share SDK so it gets the results of screens it opened
		// from this activity.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK state held for this activity once it is destroyed.
		UMShareAPI.get(this).release();
	}


}
