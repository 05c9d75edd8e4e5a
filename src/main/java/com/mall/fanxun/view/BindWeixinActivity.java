/*
 * Links an existing account to Weixin through an authorization step followed by two requests.
 * Tapping bind asks for Weixin authorization, and the result comes back as a
 * "wxAuthResultReceiver" local broadcast, registered in initParams and unregistered in onDestroy.
 * On success, the returned code is exchanged by loginWithCode for a user record, and its unionId
 * is posted by bindUnionId. onBindSuccess then logs in again with the stored phone credentials.
 * One progressDialog spans the whole flow and is dismissed on each failure path.
 */
package com.mall.fanxun.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAll;
import com.mall.fanxun.entity.UserWeixin;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.net.callback.StringRequestListener;

import app.util.ActivityUtil;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.PrefsHelper;
import util.ToastUtils;

import crypto.CryptoUtil;

import dialog.DialogUtils;

import broadcast.LocalBroadcastHelper;

import response.HttpResponse;
import app.net.request.HttpRequest;

public class BindWeixinActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView bindButton;

	private Dialog progressDialog;

	/**
	 * errCode 0 carries the authorization code. Any other value, including -1 when the extra is
	 * missing, ends the flow. progressDialog is created in onClick before authorization is
	 * requested, so it exists when this broadcast follows a bind tap.
	 */
	private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int err_code = intent.getIntExtra("errCode", -1);
			if (err_code == 0) {
				String code = intent.getStringExtra("code");
				LogUtils.log("广播接收到微信登录授权结果");
				loginWithCode(code);
			} else {
				progressDialog.dismiss();
				ToastUtils.showShortToast(BindWeixinActivity.this, "授权失败");
			}
		}
	};

	/**
	 * Posts the unionId to bind it to the logged-in account. On an OK result it moves on to
	 * re-login. Otherwise it dismisses the dialog and shows the server's error message, with a
	 * fixed fallback text.
	 */
	private void bindUnionId(String unionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("unionId", unionId);
		//请求网络
		ApiClient.postWithParams(this, "老账号绑定微信", "http://api.shop.example/service/weixin/bind/wechat", params, new StringRequestListener() {

			@Override
			public void onSuccess(HttpResponse<String> response) {
				String content = response.getBody();
				LogUtils.i("老账号绑定微信返回结果：" + content);
				ResultInfo result = ApiClient.parseResponse(BindWeixinActivity.this, content, false);
				if (result.isOK()) {
					onBindSuccess();
				} else {
					progressDialog.dismiss();
					ApiClient.showToast(BindWeixinActivity.this, result.getErrorMsg(), "请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpResponse<String> response) {
				progressDialog.dismiss();
				ToastUtils.showShortToast(BindWeixinActivity.this, "暂时无法连接");
			}
		});
	}

	/**
	 * Exchanges the authorization code for a user record. The data is parsed as UserAll, and the
	 * unionId is taken from its weixin part. A missing user or weixin part dismisses the dialog
	 * and shows a retry toast.
	 */
	private void loginWithCode(String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		//请求网络
		ApiClient.postWithParams(this, "微信登录获取unionId", "http://api.shop.example/service/public/weixin/login", params, new StringRequestListener() {

			@Override
			public void onSuccess(HttpResponse<String> response) {
				String content = response.getBody();
				LogUtils.i("微信登录获取unionId返回结果：" + content);
				ResultInfo result = ApiClient.parseResponse(BindWeixinActivity.this, content, false);
				if (result.isOK()) {
					UserAll userAll = JsonUtils.fromJson(result.getData(), UserAll.class);
					if (userAll != null) {
						UserWeixin weixin = userAll.getWeixin();
						if (weixin != null) {
							bindUnionId(weixin.getUnionId());
						} else {
							progressDialog.dismiss();
							ToastUtils.showShortToast(BindWeixinActivity.this, "请稍后重试");
						}
					} else {
						progressDialog.dismiss();
						ToastUtils.showShortToast(BindWeixinActivity.this, "请稍后重试");
					}
				} else {
					progressDialog.dismiss();
					ApiClient.showToast(BindWeixinActivity.this, result.getErrorMsg(), "请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpResponse<String> response) {
				progressDialog.dismiss();
				ToastUtils.showShortToast(BindWeixinActivity.this, "暂时无法连接");
			}

			// Only this request shows the dialog. bindUnionId has no progress hook, so the dialog
			// stays up across both requests until a success or failure path ends it.
			@Override
			public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
				progressDialog.show();
			}
		});
	}

	/**
	 * Reads the stored name and encrypted password, decrypts the password, and hands both to
	 * loginByPhone along with the dialog. If nothing was stored, the defaults are empty strings.
	 */
	private void onBindSuccess() {
		String uname = (String) PrefsHelper.getPref(BindWeixinActivity.this, "user_name", "");
		String upsw = (String) PrefsHelper.getPref(BindWeixinActivity.this, "user_psw", "");
		AgentNavigator.loginByPhone(BindWeixinActivity.this, progressDialog, uname, CryptoUtil.decrypt(upsw), 4);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_weixin;
	}

	@Override
	protected void initParams() {
		LocalBroadcastHelper.getInstance(this).registerReceiver(wxAuthReceiver, new IntentFilter("wxAuthResultReceiver"));
	}

	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		ActivityUtil.setupStatusBar(this);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		bindButton = (TextView) findViewById(R.id.bindButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.bindButton:
			// The dialog is created once and reused on later taps.
			if (progressDialog == null) {
				progressDialog = DialogUtils.createLoadingDialog(this, "授权中...");
			}
			AgentNavigator.sendWeixinAuth(this);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastHelper.getInstance(this).unregisterReceiver(wxAuthReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
