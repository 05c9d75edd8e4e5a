/*
 * An IntentService that takes "content" and "extra" strings and either relays an in-app broadcast
 * or posts a system notification. onCreate caches the NotificationManager that showNotification
 * later uses, and the IntentService lifecycle runs onCreate before onHandleIntent. Extra JSON with
 * skipType 1 and appType 4 goes only to the home-notice local broadcast. Every other case,
 * including an extra that fails to parse, falls through to a notification whose tap opens the main
 * or welcome screen.
 */
package com.mall.fanxun.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.WelcomeActivity;

import broadcast.LocalBroadcastHelper;

import util.LogUtils;
import app.util.PrefsHelper;

import org.json.JSONObject;

public class NoticeService extends IntentService {

	private NotificationManager notificationManager;

	public NoticeService() {
		super("com.mall.fanxun.service.NoticeService");
	}

	private void showNotification(String content, String extra) {
		// 显示提示消息
		try {
			// A parse failure is caught below and falls through to posting a notification.
			JSONObject jsonObj = new JSONObject(extra);
			int skipType = jsonObj.optInt("skipType", -1);
			int appType = jsonObj.optInt("appType", -1);
			if (skipType == 1) {// 应用内信息：skipWay: 1-广播
				if (appType == 4) {
					boolean started = (Boolean) PrefsHelper.getPref(NoticeService.this, "app_has_started", false);
					LogUtils.log("app_has_started:" + started);
					if (started) {
						// 发送广播
						Intent intent = new Intent("homeNoticeReceiver");
						intent.putExtra("content", content);
						LocalBroadcastHelper.getInstance(NoticeService.this).sendBroadcast(intent);
					}
					// This returns even when the app has not started, so appType 4 never produces
					// a system notification.
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 弹出提示消息
		Intent i = new Intent();
		boolean started = (Boolean) PrefsHelper.getPref(NoticeService.this, "app_has_started", false);
		LogUtils.log("app_has_started:" + started);
		//如果已经启动过，点击后直接返回主Activity
		if(started){
			i.setClass(NoticeService.this, MainTabActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(NoticeService.this, WelcomeActivity.class);
		}
		// The extras match what JPushReceiver passes on a tap, except that no title is included.
		Bundle args = new Bundle();
		args.putString("noticeContent", content);
		args.putString("noticeExtra", extra);
		args.putInt("intentType", 1);
		i.putExtras(args);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
		// extras with the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setAutoCancel(true);
        builder.setDefaults(3);
        builder.setTicker(getResources().getString(R.string.app_notice));
        builder.setSmallIcon(R.mipmap.ic_stat_logo);
        builder.setContentTitle(getResources().getString(R.string.app_notice));
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // The fixed id 0 makes each new notification replace the previous one, so only the latest
        // is shown.
        notificationManager.notify(0, notification);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		showNotification(intent.getStringExtra("content"), intent.getStringExtra("extra"));
	}

}
