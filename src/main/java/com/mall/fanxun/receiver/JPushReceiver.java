/*
 * Receives JPush broadcasts and branches on the intent action. A registration ID is saved to
 * preferences, and a custom message is turned into an in-process local broadcast. A received
 * notification is only logged, while an opened notification launches an activity. The
 * custom-message and opened-notification paths both read the "app_has_started" preference, so what
 * they do depends on whether the app has been launched before. Exceptions thrown in any branch are
 * caught in onReceive and printed rather than propagated.
 */
package com.mall.fanxun.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.WelcomeActivity;

import broadcast.LocalBroadcastHelper;

import util.JsonUtils;
import util.LogUtils;
import app.util.PrefsHelper;
import app.util.ValidateUtils;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Launches the app from a tapped notification. It copies the title, alert text and extra into
	 * the activity's extras under the "notice" keys, with intentType 1, then clears the app's
	 * notifications. A null bundle returns before anything is started.
	 */
	private void openNotification(Context context, Bundle bundle) {
		if (bundle == null) {
			return;
		}
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		String content = bundle.getString("cn.jpush.android.ALERT");
		String extra = bundle.getString("cn.jpush.android.EXTRA");
		LogUtils.log("title:" + title);
		LogUtils.log("content: " + content);
		LogUtils.log("extra: " + extra);
		Intent i = new Intent();
		// The default of false means that on a fresh install, before the flag is ever written, a
		// tap leads to the welcome screen.
		boolean started = (Boolean) PrefsHelper.getPref(context, "app_has_started", false);
		LogUtils.log("app_has_started:" + started);
		//如果已经启动过，点击后直接返回主Activity
		if(started){
			i.setClass(context, MainTabActivity.class);
			// NEW_TASK is needed because the receiver's context is not an activity. CLEAR_TOP
			// together with SINGLE_TOP reuses a running MainTabActivity instead of stacking a new
			// copy on top of it.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else{
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context, WelcomeActivity.class);
		}
		Bundle args = new Bundle();
		args.putString("noticeTitle", title);
		args.putString("noticeContent", content);
		args.putString("noticeExtra", extra);
		args.putInt("intentType", 1);
		i.putExtras(args);
		context.startActivity(i);
		//取消所有通知
		NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only the one that was
		// tapped.
		nm.cancelAll();
	}
	
	/**
	 * Forwards a custom message's text as a local broadcast only when the app has started before
	 * and the extra parses to JSON with skipType 1. appType 4 targets "homeNoticeReceiver",
	 * appType 5 targets "bargainGoodsBuyInfoReceiver", and any other value is dropped. For
	 * example, an extra of {"skipType":1,"appType":5} with message "x" sends action
	 * bargainGoodsBuyInfoReceiver with content "x".
	 */
	private void handleCustomMessage(Context context,Bundle bundle){
		if(bundle==null) return;
		boolean started = (Boolean) PrefsHelper.getPref(context, "app_has_started", false);
		LogUtils.log("app_has_started:" + started);
		if(!started) return;
		String message = bundle.getString("cn.jpush.android.MESSAGE", "");
		String extra = bundle.getString("cn.jpush.android.EXTRA", "");
		LogUtils.log("message: " + message);
		LogUtils.log("extra: " + extra);
		JSONObject jsonObj=JsonUtils.toJsonObject(extra);
		if(null==jsonObj) return;
		// The -1 defaults match no branch, so JSON without these keys sends nothing.
		int skipType=jsonObj.optInt("skipType", -1);
		int appType=jsonObj.optInt("appType", -1);
		if(skipType==1){//应用内信息：skipWay: 1-广播
			if(appType==4){
				//发送广播
				Intent intent = new Intent("homeNoticeReceiver");
				intent.putExtra("content", message);
				LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
			}else if(appType==5){
				//发送广播
				Intent intent = new Intent("bargainGoodsBuyInfoReceiver");
				intent.putExtra("content", message);
				LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// handleCustomMessage and openNotification check for a null bundle themselves; the
			// other two branches rely on the catch block below.
			Bundle bundle = intent.getExtras();
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String jgId=bundle.getString("cn.jpush.android.REGISTRATION_ID");
				LogUtils.log("MyJPushReceiver接收到绑定的JPushRegistrationId : "+jgId);
				// A blank ID is not written, so any ID stored earlier is kept.
				if(!ValidateUtils.isBlank(jgId)){
					//保存至本地
					PrefsHelper.putPref(context, "jpush_registration_id", jgId);
				}
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//自定义消息
				LogUtils.log("MyJPushReceiver接收到自定义消息...");
				handleCustomMessage(context, bundle);
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//通知消息
				LogUtils.log("MyJPushReceiver接收到推送通知...");
				// This branch only logs the fields; nothing is shown or stored here.
				String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
				String content = bundle.getString("cn.jpush.android.ALERT");
				String extra = bundle.getString("cn.jpush.android.EXTRA");
				LogUtils.log("title:" + title);
				LogUtils.log("content:" + content);
				LogUtils.log("extra:" + extra);
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				LogUtils.log("MyJPushReceiver监听到点击通知事件");
				openNotification(context, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
