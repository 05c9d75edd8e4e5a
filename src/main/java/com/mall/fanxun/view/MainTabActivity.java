/*
 * Hosts five tabs (home, classify, cart, profit, mine), each an activity started from an Intent,
 * with a RadioGroup mapped to the tab tags in onCheckedChanged. onCreate finds the views, attaches
 * the listener, then runs initData, which handles push extras, builds the intents, adds the tabs,
 * resets startup prefs, may launch the gesture-unlock check and reports agent status. Push notices
 * from launch or from onNewIntent go through handlePushNotice: skipType 1 opens an in-app screen
 * through jumpByAppType, and the other handled values open a web page. The cart badge refreshes a
 * second after each resume, and two Back presses within 1500 ms call clearActivityStack.
 */
package com.mall.fanxun.view;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import util.ToastUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.business.payment.sdb.TerminalTeamChiefActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalTeamPartnerActivity;
import com.mall.fanxun.view.home.HomeActivity;
import com.mall.fanxun.view.home.MessageActivity;
import com.mall.fanxun.view.login.LoginActivity;
import com.mall.fanxun.view.mall.MallCartActivity;
import com.mall.fanxun.view.mall.MallClassifyActivity;
import com.mall.fanxun.view.mine.MineActivity;
import com.mall.fanxun.view.mine.setting.GesturePswCheckActivity;
import com.mall.fanxun.view.mine.withdraw.WithdrawRecordListActivity;
import com.mall.fanxun.view.profit.BonusListActivity;
import com.mall.fanxun.view.profit.ProfitActivity;
import com.mall.fanxun.view.profit.kadai.LoanAllowanceListActivity;
import com.mall.fanxun.view.profit.kadai.LoanTradeListActivity;
import com.mall.fanxun.view.profit.kadai.LoanTrainListActivity;
import com.mall.fanxun.view.profit.payment.sdb.TerminalActivateListActivity;
import com.mall.fanxun.view.profit.payment.sdb.TerminalTrainListActivity;

import response.HttpResponse;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;
	
	private RadioGroup rg;
	
	private RadioButton rbHome;
	private RadioButton rbClassify;
	private RadioButton rbCart;
	private RadioButton rbProfit;
	private RadioButton rbMine;
	
	private TextView tvCartCount;
	
	private RadioButton currentRadio;
	
	/**
	 * Builds a tab whose content is the activity started by the given intent; the tag is what
	 * onCheckedChanged and onNewIntent switch to.
	 */
	private TabHost.TabSpec createTabSpec(String tag, int stringId, int drawableId, Intent intent) {
		return tabHost.newTabSpec(tag)
			.setIndicator(getString(stringId), getResources().getDrawable(drawableId))
			.setContent(intent);
	}
	
	/** 处理推送的消息 */
	private void handlePushNotice(Bundle intent) {
		// Extras are null when the activity starts without a notice; if JsonUtils yields no object
		// for noticeExtra, the method also stops below.
		if (null == intent) {
			return;
		}
		LogUtils.log("处理推送后的跳转...");
		String noticeTitle = intent.getString("noticeTitle", "");
		String noticeContent = intent.getString("noticeContent", "");
		String noticeExtra = intent.getString("noticeExtra", "");
		LogUtils.log("noticeTitle:" + noticeTitle);
		LogUtils.log("noticeContent:" + noticeContent);
		LogUtils.log("noticeExtra:" + noticeExtra);
        
		JSONObject json = JsonUtils.toJsonObject(noticeExtra);
		if (null == json) {
			return;
		}
		// A missing skipType defaults to -1, so a payload without it still opens skipUrl as a web
		// page, titled with noticeContent and with the token appended. Values such as 0 or 4 do
		// nothing.
		int skipType = json.optInt("skipType", -1);
		int appType = json.optInt("appType", -1);
		String skipUrl = json.optString("skipUrl", "");
		// skipType 为 1 时跳转应用内页面，-1、2、3 时打开网页
		if (skipType == 1) {
			jumpByAppType(appType);
		} else if (skipType == -1 || skipType == 2 || skipType == 3) {
			Bundle bundle = new Bundle();
			bundle.putString("title", noticeContent);
			bundle.putString("url", AgentNavigator.appendToken(this, skipUrl));
			CallUtils.openPage(this, bundle);
		}
	}
	
	/**
	 * Each code opens its screen only when the user is logged in or holds the required agent type;
	 * otherwise the notice is dropped silently. Codes 15, 25 and 35 all open the withdraw record
	 * list, and 14 and 24 open the bonus list with bonusType 1 and 3.
	 */
	private void jumpByAppType(int appType) {
		switch (appType) {
		case 1: // 消息通知
			if (AgentNavigator.isLoggedIn(this)) {
				startActivity(new Intent(this, MessageActivity.class));
			}
			break;
			
		// 终端代理商消息
		case 11: // 团队管理
			if (AgentNavigator.isZhongduanAgent(this)) {
				// Proxy level 3 gets the partner team screen; every other level gets the chief
				// screen.
				if (AgentNavigator.getUserAgent(this).getZhongduan().getProxyLevel() == 3) {
					startActivity(new Intent(this, TerminalTeamPartnerActivity.class));
				} else {
					startActivity(new Intent(this, TerminalTeamChiefActivity.class));
				}
			}
			break;
		case 12: // 激活管理
			if (AgentNavigator.isZhongduanAgent(this)) {
				startActivity(new Intent(this, TerminalActivateListActivity.class));
			}
			break;
		case 13: // 培训管理
			if (AgentNavigator.isZhongduanAgent(this)) {
				startActivity(new Intent(this, TerminalTrainListActivity.class));
			}
			break;
		case 14: // 津贴
			if (AgentNavigator.isZhongduanAgent(this)) {
				Intent intent = new Intent(this, BonusListActivity.class);
				intent.putExtra("bonusType", 1);
				startActivity(intent);
			}
			break;
		case 15: // 提现记录
			if (AgentNavigator.isLoggedIn(this)) {
				startActivity(new Intent(this, WithdrawRecordListActivity.class));
			}
			break;
		case 21: // 培训管理
			if (AgentNavigator.isDaikuanAgent(this)) {
				startActivity(new Intent(this, LoanTrainListActivity.class));
			}
			break;
		case 22: // 交易管理
			if (AgentNavigator.isDaikuanAgent(this)) {
				startActivity(new Intent(this, LoanTradeListActivity.class));
			}
			break;
		case 23: // 奖励明细
			if (AgentNavigator.isDaikuanAgent(this)) {
				startActivity(new Intent(this, LoanAllowanceListActivity.class));
			}
			break;
		case 24: // 津贴
			if (AgentNavigator.isDaikuanAgent(this)) {
				Intent intent = new Intent(this, BonusListActivity.class);
				intent.putExtra("bonusType", 3);
				startActivity(intent);
			}
			break;
		case 25: // 提现记录
			if (AgentNavigator.isLoggedIn(this)) {
				startActivity(new Intent(this, WithdrawRecordListActivity.class));
			}
			break;

		case 35: // 提现记录
			if (AgentNavigator.isLoggedIn(this)) {
				startActivity(new Intent(this, WithdrawRecordListActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新购物车中商品的数量
	 */
	private void refreshCartCount() {
		// A logged-out user gets a hidden badge and no request.
		if (!AgentNavigator.isLoggedIn(this)) {
			tvCartCount.setVisibility(View.GONE);
			return;
		}
		
		ApiClient.getWithParams(this, "购物车数量", "http://api.shop.example/polystone/mall/cart/number", null, new StringRequestListener() {
			
			@Override
			public void parser(HttpResponse<String> response) {
				String body = response.getBody();
				LogUtils.log("购物车数量返回结果：" + body);
				ResultInfo info = ApiClient.parseResponse(MainTabActivity.this, body, false);
				if (info.isOK() == false) {
					return;
				}
				try {
					// The count is capped for display, e.g. 150 shows "99"; zero or less hides the
					// badge, and data that is not a number is caught, leaving the badge unchanged.
					int count = Integer.parseInt(info.getData());
					if (count > 0) {
						if (count > 99) {
							count = 99;
						}
						tvCartCount.setVisibility(View.VISIBLE);
						tvCartCount.setText(String.valueOf(count));
					} else {
						tvCartCount.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Built in initData before setupTabs reads them; each tab's content is started from one of
	 * these.
	 */
	private Intent intentHome;
	private Intent intentClassify;
	private Intent intentCart;
	private Intent intentProfit;
	private Intent intentMine;
	
	private void initData() {
		if (getIntent() != null) {
			handlePushNotice(getIntent().getExtras());
		}

		// Needs the radio buttons that initViews finds, which is why onCreate calls initViews
		// before initData.
		adjustRadioIcons();
		
		intentHome = new Intent(this, HomeActivity.class);
		intentClassify = new Intent(this, MallClassifyActivity.class);
		intentCart = new Intent(this, MallCartActivity.class);
		intentProfit = new Intent(this, ProfitActivity.class);
		intentMine = new Intent(this, MineActivity.class);
		setupTabs();
		
		// 标记程序已启动
		PrefsHelper.putPref(this, "app_has_started", true);
		PrefsHelper.removePref(this, "is_show_login_overdue_dialog");
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted with id 0.
		notificationManager.cancel(0);	// 清空通知
		
		// This is a one-shot flag: it is removed right after the gesture check is launched, so
		// each setting triggers one check.
		boolean needUnlock = (Boolean) PrefsHelper.getPref(getApplicationContext(), "is_need_gestrue_unlock", false);
		LogUtils.log("isNeedGestrueUnlock:"+needUnlock);
		if (needUnlock) {
			Intent intent = new Intent(getApplicationContext(), GesturePswCheckActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			PrefsHelper.removePref(getApplicationContext(), "is_need_gestrue_unlock");
		}
		
		AgentNavigator.reportAgentStatus(this, true);	// 上报代理商状态
	}
	
	private void setListeners() {
		rg.setOnCheckedChangeListener(this);
	}
	
	private void initViews() {
		@SuppressWarnings("unused")
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
		rg = (RadioGroup) findViewById(R.id.rg);
		
		rbHome = (RadioButton) findViewById(R.id.rb_home);
		rbClassify = (RadioButton) findViewById(R.id.rb_classify);
		rbCart = (RadioButton) findViewById(R.id.rb_cart);
		rbProfit = (RadioButton) findViewById(R.id.rb_profit);
		rbMine = (RadioButton) findViewById(R.id.rb_mine);
		
		tvCartCount = (TextView) findViewById(R.id.tv_cart_count);
		tvCartCount.setVisibility(View.GONE);
	}

	private void adjustRadioIcons() {
		RadioButton[] rbRadios = {rbHome, rbClassify, rbCart, rbProfit, rbMine};
		for (RadioButton radioButton : rbRadios) {
			Drawable[] drawables = radioButton.getCompoundDrawables();
			// Index 1 is the top drawable, resized to a 16dp square; the left, right and bottom
			// drawables are set to null.
			drawables[1].setBounds(0, 0, NetworkUtils.dpToPx(this, 16.0F), NetworkUtils.dpToPx(this, 16.0F));
			radioButton.setCompoundDrawables(null, drawables[1], null, null);
		}
	}
	
	private void setupTabs() {
		tabHost = getTabHost();
		tabHost.addTab(createTabSpec("tab_home", R.string.tab_home, R.drawable.tab_home_selector, intentHome));
		tabHost.addTab(createTabSpec("tab_classify", R.string.tab_classify, R.drawable.tab_mall_selector, intentClassify));
		tabHost.addTab(createTabSpec("tab_cart", R.string.tab_cart, R.drawable.tab_cart_selector, intentCart));
		tabHost.addTab(createTabSpec("tab_profit", R.string.tab_profit, R.drawable.tab_profit_selector, intentProfit));
		tabHost.addTab(createTabSpec("tab_mine", R.string.tab_mine, R.drawable.tab_mine_selector, intentMine));
		// currentRadio remembers the last accepted tab so a refused cart selection can switch back
		// to it.
		currentRadio = rbHome;
		currentRadio.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		switch (id) {
		case R.id.rb_home:
			currentRadio = rbHome;
			tabHost.setCurrentTabByTag("tab_home");
			break;
			
		case R.id.rb_classify:
			currentRadio = rbClassify;
			tabHost.setCurrentTabByTag("tab_classify");
			break;
			
		case R.id.rb_cart:
			if (AgentNavigator.checkLoggedIn(this)) {
				currentRadio = rbCart;
				tabHost.setCurrentTabByTag("tab_cart");
			} else { // 没有登录
				// Rechecking the previous button fires this listener again for that id, which
				// reselects its tab and leaves the cart unopened.
				currentRadio.setChecked(true);
			}
			break;
			
		case R.id.rb_profit:
			currentRadio = rbProfit;
			tabHost.setCurrentTabByTag("tab_profit");
			break;
			
		case R.id.rb_mine:
			currentRadio = rbMine;
			tabHost.setCurrentTabByTag("tab_mine");
			break;
			
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so clearActivityStack can reach it; onDestroy removes it again.
		AgentNavigator.activityStack.add(this);
		setContentView(R.layout.activity_main_tab);
		
		initViews();
		setListeners();
		
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.log(getClass().getSimpleName() + ".onDestroy");
		AgentNavigator.activityStack.remove(this);
		PrefsHelper.putPref(this, "app_has_started", false);
	}
	
	private long lastBackPressTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long nowTime = System.currentTimeMillis();
			//如果两次按键时间间隔大于1500毫秒，则不退出
			if (nowTime - lastBackPressTime > 1500) {
				ToastUtils.showShortToast(this, "再按一次退出");
				lastBackPressTime = System.currentTimeMillis();
			} else {//两次按键时间间隔不超过1500毫秒，则退出
				AgentNavigator.clearActivityStack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 1 switches to home and handles the push extras of the new intent; 0 switches to home,
		// opens login and calls clearActivityStack; any other value just switches to home.
		int intentType = intent.getIntExtra("intentType", -1);
		LogUtils.log("MainTabActivity.onNewIntent:intentType=" + intentType);
		switch (intentType) {
		case 1:
			rbHome.setChecked(true);
			tabHost.setCurrentTabByTag("tab_home");
			
			handlePushNotice(intent.getExtras());
			break;
		case 0:
			rbHome.setChecked(true);
			tabHost.setCurrentTabByTag("tab_home");
			startActivity(new Intent(this, LoginActivity.class));
			
			AgentNavigator.clearActivityStack();
			break;
			
		default:
			rbHome.setChecked(true);
			tabHost.setCurrentTabByTag("tab_home");
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 延迟1秒刷新购物车数量
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable(){  
            public void run() {  
            	refreshCartCount();
            }
        }, 1000);  
	}
}
