/*
 * Completes a WeChat-login account by linking a verified phone number. The user requests an SMS
 * code, which disables the send button during a 60-second countdown. A worker thread posts ticks
 * to a Handler that updates the button. Submit checks whether the phone is registered, then
 * verifies the code with the server. A registered phone binds the stored WeChat unionId to that
 * account and starts a new WeChat authorisation. The result comes back as a local broadcast, which
 * either logs in with the returned code or logs out. An unregistered phone opens
 * CompleteInfoPswActivity to set a password, and this screen closes when that screen returns
 * RESULT_OK. The broadcast receiver is registered in initParams and unregistered in onDestroy.
 */
package com.mall.fanxun.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import broadcast.LocalBroadcastHelper;
import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import dialog.DialogUtils;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：完善信息-输入手机号
 */
public class CompleteInfoPhoneActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText phoneEditText, codeEditText;
    private LinearLayout clearPhoneLayout, clearCodeLayout;
    
    private TextView sendCodeView, submitView;
    
    /**
     * Written by the UI thread and read by the countdown thread. Clearing it stops the countdown
     * loop.
     */
    private boolean isCounting;

	/**
	 * Fires for intents with action "wxAuthResultReceiver". errCode defaults to -1, so a broadcast
	 * without that extra counts as a failure.
	 */
	private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getIntExtra("errCode", -1) == 0) { //成功
				String code = intent.getStringExtra("code");
				LogUtils.log("广播接收到微信登录授权结果");
				AgentNavigator.loginByWeixinCode(CompleteInfoPhoneActivity.this, code, DialogUtils.createLoadingDialog(CompleteInfoPhoneActivity.this, "加载中..."), 2);
			} else { //失败
				// Failure here follows a bind that already succeeded, so the phone is linked; the
				// user is logged out and asked to log in again.
				ToastUtils.showLongToast(CompleteInfoPhoneActivity.this, "成功绑定手机号，请重新登录");
				AgentNavigator.logout(CompleteInfoPhoneActivity.this, getLoadingDialog());
			}
		}
	};
	
	//倒计时更新界面管理Handler
  	private Handler countdownHandler = new Handler() {
  		// A Handler built with no Looper argument attaches to the thread creating the activity.
  		// Messages from the countdown thread therefore run on the UI thread, where views may be
  		// touched. what 0 carries the remaining seconds in arg1, and what 1 resets the button.
  		@Override
  		public void handleMessage(Message msg) {
  			switch(msg.what) {
  				case 0: //更新时间
  					int leftS = msg.arg1;
					sendCodeView.setText("重新发送 " + leftS + "s");
  					break;
  				case 1: //倒计时完毕
					isCounting = false;
					sendCodeView.setEnabled(true);
					sendCodeView.setText("发送验证码");
					sendCodeView.setTextColor(ContextCompat.getColor(CompleteInfoPhoneActivity.this, 2131034169));
  			}
  		}
  	};
  	
	/**开始倒计时*/
	private void startCountdown() {
		// Set before the thread starts so the loop condition sees true on its first check.
		isCounting = true;
		sendCodeView.setEnabled(false);
		sendCodeView.setTextColor(ContextCompat.getColor(CompleteInfoPhoneActivity.this, 2131034166));
		
		new Thread() {
			public void run() {
				int leftS = 60;
				// Counts 60, 59 … 0, so 61 ticks about a second apart. The button shows "重新发送 60s"
				// first and "重新发送 0s" last before the reset.
				while(leftS >= 0 && isCounting) {
					Message message = countdownHandler.obtainMessage(0);
					message.arg1 = leftS;
					countdownHandler.sendMessage(message);
					leftS--;
					SystemClock.sleep(1000); //延时1s
				}
				// Sent whether the loop ran out or isCounting was cleared, so the button is always
				// re-enabled.
				countdownHandler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	/**更新确定按钮状态*/
	private void updateSubmitState(EditText thatEditText) {
		// Callers pass the other field, because the field being edited is already known to be
		// non-empty. The other field is trimmed, so spaces alone do not count.
		if(thatEditText.getText().toString().trim().length() > 0) {
			submitView.setEnabled(true);
		} else {
			submitView.setEnabled(false);
		}
	}
	
	/**检查手机号是否已经注册*/
	private void checkPhoneRegistered() {
		// Entry point for submit. Registration status decides which path checkVerifyCode takes.
		final String phone = phoneEditText.getText().toString().trim();
		if(!ValidateUtils.isPhoneNumber(phone)) {
			ToastUtils.showShortToast(CompleteInfoPhoneActivity.this, "手机号错误");
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		ApiClient.getWithParams(CompleteInfoPhoneActivity.this, "检查手机号是否已经注册", "https://api.shop.example/polystone/public/h5/check/account", params, new StringRequestListener() {
			@Override
			public void parser(HttpResponse<String> response) {
				String responseStr = response.body();
                LogUtils.logInfo("检查手机号是否已经注册返回结果：" + responseStr);
                //解析响应对象公共类
                ResultInfo resultInfo = ApiClient.parseResponse(CompleteInfoPhoneActivity.this, responseStr, false);
                if(!resultInfo.isOK()) { //发生错误
                	dismissLoadingDialog();
                	ApiClient.showToast(CompleteInfoPhoneActivity.this, resultInfo.getErrorMsg(), "请稍后重试");
                	return;
                }
                // Only the exact string "true" means registered. Any other data, including null,
                // goes down the new-account path. The loading dialog stays up because the next
                // request keeps it.
                if("true".equals(resultInfo.getData())) { //已经注册
					checkVerifyCode(0);
                } else { //未注册
                	checkVerifyCode(1);
                }
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
				ToastUtils.showShortToast(CompleteInfoPhoneActivity.this, "暂时无法连接");
			}

			@Override
			public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
				showLoadingDialog();
			}
		});
	}
	
	/**检查验证码正确性，老账号绑定微信，新账号跳转到完善信息设置密码*/
	private void checkVerifyCode(final int flow) {
		final String phone = phoneEditText.getText().toString().trim();
		final String code = codeEditText.getText().toString().trim();

		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("type", "0");
		ApiClient.getWithParams(CompleteInfoPhoneActivity.this, "检查验证码", "https://api.shop.example/polystone/public/check/code", params, new StringRequestListener() {
			@Override
			public void parser(HttpResponse<String> response) {
				String responseStr = response.body();
                LogUtils.logInfo("检查验证码返回结果：" + responseStr);
                //解析响应对象公共类
                ResultInfo resultInfo = ApiClient.parseResponse(CompleteInfoPhoneActivity.this, responseStr, false);
                if(!resultInfo.isOK()) { //发生错误
                	dismissLoadingDialog();
                	ApiClient.showToast(CompleteInfoPhoneActivity.this, resultInfo.getErrorMsg(), "请稍后重试");
                	return;
                }

				if(flow == 0) { //老账号
					bindWeChatAccount(phone, code);
				} else { //新账号
					dismissLoadingDialog();
					Intent intent = new Intent(CompleteInfoPhoneActivity.this, CompleteInfoPswActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("phone", phone);
					bundle.putString("code", code);
					// Reads the recommender from the stored WeChat user data; a blank value is not
					// forwarded.
					String recommendPhone = AgentNavigator.getUserWeixin(CompleteInfoPhoneActivity.this).getRecommendPhone();
					if(!ValidateUtils.isBlank(recommendPhone)) { //有邀请人则需要传递过去
						bundle.putString("inviter", recommendPhone);
					}
					intent.putExtras(bundle);
					// Request code 301 is matched in onActivityResult.
					startActivityForResult(intent, 301);
				}
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
				ToastUtils.showShortToast(CompleteInfoPhoneActivity.this, "暂时无法连接");
			}

			@Override
			public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
				showLoadingDialog();
			}
		});
	}
	
	/**发送验证码*/
	private void sendVerifyCode() {
		final String phone = phoneEditText.getText().toString().trim();
		// The blank check runs first so an empty field and a malformed number get different
		// messages.
		if(ValidateUtils.isBlank(phone)) {
			ToastUtils.showShortToast(CompleteInfoPhoneActivity.this, "请输入手机号");
			return;
		}
		if(!ValidateUtils.isPhoneNumber(phone)) {
			ToastUtils.showShortToast(CompleteInfoPhoneActivity.this, "手机号错误");
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("type", "0");
		ApiClient.getWithParams(CompleteInfoPhoneActivity.this, "获取验证码", "https://api.shop.example/polystone/public/h5/send/code", params, new StringRequestListener() {
			@Override
			public void parser(HttpResponse<String> response) {
				dismissLoadingDialog();
				String responseStr = response.body();
                LogUtils.logInfo("获取验证码返回结果：" + responseStr);
                //解析响应对象公共类
                ResultInfo resultInfo = ApiClient.parseResponse(CompleteInfoPhoneActivity.this, responseStr, false);
                if(!resultInfo.isOK()) { //发生错误
                	ApiClient.showToast(CompleteInfoPhoneActivity.this, resultInfo.getErrorMsg(), "发送失败");
                	return;
                }
                
				new AlertDialogBuilder(CompleteInfoPhoneActivity.this)  
	                .setMessage("验证码已发送至\n\n" + phone, true)  
	                .setPositiveButton("确定", null)  
	                .show(); 
				// The countdown starts only after the server accepts the send, so a failed send
				// leaves the button usable at once.
				startCountdown(); //开始倒计时
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
				ToastUtils.showShortToast(CompleteInfoPhoneActivity.this, "暂时无法连接");
			}

			@Override
			public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
				showLoadingDialog();
			}
		});
	}
	
	/**
	 * 	老账号绑定微信
	 */
	private void bindWeChatAccount(String phone, String code) {
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("unionId", AgentNavigator.getUserWeixin(CompleteInfoPhoneActivity.this).getUnionId());
		ApiClient.postWithParams(CompleteInfoPhoneActivity.this, "微信绑定老账号", "https://api.shop.example/polystone/public/weixin/bind", params, new StringRequestListener() {
			@Override
			public void parser(HttpResponse<String> response) {
				dismissLoadingDialog();
				String responseStr = response.body();
                LogUtils.logInfo("微信绑定老账号返回结果：" + responseStr);
                //解析响应对象公共类
                ResultInfo resultInfo = ApiClient.parseResponse(CompleteInfoPhoneActivity.this, responseStr, false);
                if(!resultInfo.isOK()) { //发生错误
                	ApiClient.showToast(CompleteInfoPhoneActivity.this, resultInfo.getErrorMsg(), "请稍后重试");
                	return;
                }
                //绑定账号成功
                AgentNavigator.sendWeixinAuth(CompleteInfoPhoneActivity.this);
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
				ToastUtils.showShortToast(CompleteInfoPhoneActivity.this, "暂时无法连接");
			}

			@Override
			public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
				showLoadingDialog();
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return 2131427375;
	}
	
	@Override
	protected void initParams() {
		// Must be matched by the unregister in onDestroy; both use the same LocalBroadcastHelper
		// instance for this context.
		LocalBroadcastHelper.getInstance(this)
		.registerReceiver(wxAuthReceiver, new IntentFilter("wxAuthResultReceiver"));
	}
	
	@Override
	protected void initListener() {
		sendCodeView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		clearPhoneLayout.setOnClickListener(this);
		clearCodeLayout.setOnClickListener(this);
		
		phoneEditText.addTextChangedListener(new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            	
            }
  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                
            }  

            // The submit button is enabled only while both fields are non-empty. Emptying either
            // field disables it at once, without checking the other.
            public void afterTextChanged(Editable s) {  
            	if(s.length() > 0) {
            		clearPhoneLayout.setVisibility(View.VISIBLE);
            		updateSubmitState(codeEditText);
            	} else {
            		clearPhoneLayout.setVisibility(View.GONE);
            		submitView.setEnabled(false);
            	}
            }  
        });
		
		codeEditText.addTextChangedListener(new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            	
            }
  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                
            }  

            public void afterTextChanged(Editable s) {  
            	if(s.length() > 0) {
            		clearCodeLayout.setVisibility(View.VISIBLE);
            		updateSubmitState(phoneEditText);
            	} else {
            		clearCodeLayout.setVisibility(View.GONE);
            		submitView.setEnabled(false);
            	}
            }  
        });
	}
	
	@Override
	protected void initView() {
		setTitleBar("完善信息", true);
		
		phoneEditText = (EditText) findViewById(R.id.et_phone);
		codeEditText = (EditText) findViewById(R.id.et_code);
		clearPhoneLayout = (LinearLayout) findViewById(R.id.ll_clear_phone);
		clearCodeLayout = (LinearLayout) findViewById(R.id.ll_clear_code);
		sendCodeView = (TextView) findViewById(R.id.tv_send_code);
		submitView = (TextView) findViewById(R.id.tv_submit);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 301) {
			if (resultCode == RESULT_OK) {
				// Closes without setting a result of its own.
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ll_clear_phone:
				// Setting empty text fires the TextWatcher, which hides this clear button and
				// disables submit.
				phoneEditText.setText("");
				break;
			case R.id.ll_clear_code:
				codeEditText.setText("");
				break;
			case R.id.tv_send_code: //发送验证码
				sendVerifyCode();
				break;
			case R.id.tv_submit: //提交
				checkPhoneRegistered();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Makes the countdown thread leave its loop within about one second. Its final message
		// still goes to the Handler.
		isCounting = false;
		LocalBroadcastHelper.getInstance(this).unregisterReceiver(wxAuthReceiver);
	}
}
