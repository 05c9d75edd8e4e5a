/*
 * Relays JPush results for alias, tag-check, mobile-number and tag operations to the shared
 * MessageSender singleton. Each override passes the context and message through unchanged, then
 * calls the superclass handler so its default handling still runs.
 */
package com.mall.fanxun.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import app.push.MessageSender;

public class JPushTagReceiver extends JPushMessageReceiver {

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage message) {
		// MessageSender is notified before super, so it sees each result first.
		MessageSender.getInstance().onAliasResult(context, message);
		super.onAliasOperatorResult(context, message);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage message) {
		MessageSender.getInstance().onCheckTagResult(context, message);
		super.onCheckTagOperatorResult(context, message);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
		MessageSender.getInstance().onMobileNumberResult(context, message);
		super.onMobileNumberOperatorResult(context, message);
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage message) {
		MessageSender.getInstance().onTagResult(context, message);
		super.onTagOperatorResult(context, message);
	}

}
