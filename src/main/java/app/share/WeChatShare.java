/*
 * Wraps the WeChat Open SDK for sharing an image file or a webpage. The constructor creates and
 * registers the IWXAPI and registers a local broadcast receiver for "wxShareResultReceiver". The
 * receiver maps the broadcast's errCode to the listener's success, cancel or fail call. Each share
 * stores its scene in a field that the receiver reports, so a result is tagged with the most
 * recent share's scene. unregister must be called to remove the receiver.
 */
package app.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import app.util.BitmapUtils;
import util.LogUtils;
import broadcast.LocalBroadcastHelper;
import util.fileuri.FileUriUtils;

/**
 * 微信分享
 */
public class WeChatShare {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private final Context context;
	private IWXAPI api;
	/**
	 * Scene of the latest share call, read by the receiver when the result arrives.
	 */
	private int scene;

	public interface ShareListener {
		void onSuccess(int scene);

		void onFail(int scene);

		void onCancel(int scene);
	}

	private ShareListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing errCode reads as -1, which is neither ERR_OK nor ERR_USER_CANCEL, so it
			// goes to onFail.
			int code = intent.getIntExtra("errCode", -1);
			if (code == BaseResp.ErrCode.ERR_OK) {
				if (listener != null) {
					listener.onSuccess(scene);
				}
			} else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
				if (listener != null) {
					listener.onCancel(scene);
				}
			} else {
				if (listener != null) {
					listener.onFail(scene);
				}
			}
		}
	};

	public WeChatShare(Context context) {
		this.context = context;
		register();
	}

	private boolean isAndroid7OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	private boolean isTimelineSupported() {
		// Relies on api, which register sets during construction.
		return api.getWXAppSupportAPI() >= 0x27000D00;
	}

	private String toShareUri(String filePath) {
		LogUtils.logInfo("filePath: " + filePath);
		// Only when both checks pass is the file turned into a URI from FileUriUtils and passed to
		// grantPermission for com.tencent.mm. Otherwise the plain path is shared.
		if (isTimelineSupported() && isAndroid7OrLater()) {
			Uri uri = FileUriUtils.getFileUri(context, new File(filePath));
			FileUriUtils.grantPermission(context, "com.tencent.mm", uri);
			LogUtils.logInfo("使用uri分享：" + uri.toString());
			return uri.toString();
		} else {
			LogUtils.logInfo("使用传统路径分享：" + filePath);
			return filePath;
		}
	}

	private void register() {
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
		api.registerApp(WX_APP_ID);

		LocalBroadcastHelper.getInstance(context).registerReceiver(receiver, new IntentFilter("wxShareResultReceiver"));
	}

	public void unregister() {
		LocalBroadcastHelper.getInstance(context).unregisterReceiver(receiver);
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	public void shareImage(String filePath, int scene) {
		WXImageObject imgObj = new WXImageObject();
		this.scene = scene;
		imgObj.setImagePath(toShareUri(filePath));

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The thumbnail is decoded from the same file at size 150 and then compressed to at most
		// 32768 bytes.
		Bitmap bmp = BitmapUtils.decodeScaledThumbnail(filePath, 150);

		// 缩略图压缩到 32KB 以内
		msg.thumbData = BitmapUtils.compressBytesToMaxSize(bmp, 32 * 1024, true);


		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;

		api.sendReq(req);
	}

	public void shareWebpage(String webpageUrl, String title, String desc, Bitmap thumbBmp, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		this.scene = scene;
		webpage.webpageUrl = webpageUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;

		// The caller's bitmap is cropped to a 150 center square before the same 32 KB thumbnail
		// compression.
		Bitmap bmp = BitmapUtils.cropCenterSquare(thumbBmp, 150);

		msg.thumbData = BitmapUtils.compressBytesToMaxSize(bmp, 32 * 1024, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;

		api.sendReq(req);
	}
}
