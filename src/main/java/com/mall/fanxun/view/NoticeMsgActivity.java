/*
 * Displays notice text from the "content" extra with a single close button. Closing returns to
 * MainTabActivity with activities above it cleared when the app_has_started pref is true,
 * otherwise it starts WelcomeActivity; either way this screen then finishes. Every key press is
 * consumed, so the button is the only way out.
 */
package com.mall.fanxun.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import util.LogUtils;
import app.util.PrefsHelper;

public class NoticeMsgActivity extends BaseAppCompatActivity implements View.OnClickListener {
	
	private TextView tvContent;
	private TextView btnClose;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notice_msg;
	}

	@Override
	protected void initParams() {
		String content = getIntent().getStringExtra("content");
		tvContent.setText(content);
	}

	@Override
	protected void initListener() {
		btnClose.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		int colorStatus = ContextCompat.getColor(this, R.color.tab_blue);
		int colorNav = ContextCompat.getColor(this, R.color.guide_bg_color);
		setStatusBar(colorStatus, colorNav, true);
		
		setTitleBar(getResources().getString(R.string.label_notice), false);
		tvContent = (TextView) findViewById(R.id.tv_content);
		btnClose = (TextView) findViewById(R.id.btn_close);
		
		// The button label is set in code to "关闭" (close), whatever the layout holds.
		String content = "关闭";
		btnClose.setText(content);
	}
	
	/**
	 * 回到首页
	 */
	private void navigateToHome() {
		Intent intent = new Intent();
		// MainTabActivity sets this true in initData and false in onDestroy, so it shows whether
		// the tab screen has been created and not yet destroyed.
		Boolean hasStarted = (Boolean) PrefsHelper.getPref(this, "app_has_started", false);
		LogUtils.log("app_has_started:" + hasStarted);
		if (hasStarted) {
			intent.setClass(this, MainTabActivity.class);
			// CLEAR_TOP closes any activities stacked above MainTabActivity in the task, so
			// closing lands on the tabs.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.setClass(this, WelcomeActivity.class);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			navigateToHome();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key, Back included, leaves the close button as the only way to
		// leave.
		return true;
	}
}
