/*
 * Shows the account screen with nickname and avatar, membership level and expiry, a membership
 * remark and a top notice, along with entries that open other screens. onResume refreshes all four
 * displays each time the screen comes back, and each request's callback writes straight into the
 * views bound in initView. Most entries first pass AgentNavigator.checkLoggedIn, and the help and
 * avatar entries also need a bound WeChat account. The avatar goes through loadBankCards so that
 * the profile screen learns whether any bank card exists.
 */
package com.mall.fanxun.view.mine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BankCard;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserWeixin;
import com.mall.fanxun.entity.VipInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mall.MallAddressListActivity;
import com.mall.fanxun.view.mall.invoice.InvoiceHistoryListActivity;
import com.mall.fanxun.view.mall.order.MallOrderActivity;
import com.mall.fanxun.view.mine.bankcard.BankCardListActivity;
import com.mall.fanxun.view.mine.help.QuestionHelpActivity;
import com.mall.fanxun.view.mine.setting.SettingActivity;
import com.mall.fanxun.view.mine.withdraw.WithdrawRecordListActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import app.image.ImageLoader;

import org.json.JSONObject;

import transform.CircleTransform;

public class MineActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private LinearLayout withdrawItem, bankCardItem, settingItem, addressItem, pointItem;
	private RelativeLayout orderItem, invoiceItem, ruleItem, aboutItem, questionHelpItem, serviceItem;

	private TextView nicknameText, vipCenterText, vipExpireText, vipLevelText, vipRemarkText, serviceText;
	private ImageView avatarImage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mine_layout;
	}

	@Override
	protected void initBeforeView() {
		// 将当前Activity添加到应用管理中
		AgentNavigator.activityStack.add(this);
	}
	
	@Override
	protected void initListener() {

		withdrawItem.setOnClickListener(this);
		bankCardItem.setOnClickListener(this);
		settingItem.setOnClickListener(this);
		pointItem.setOnClickListener(this);
		ruleItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		addressItem.setOnClickListener(this);
		orderItem.setOnClickListener(this);
		questionHelpItem.setOnClickListener(this);
		vipCenterText.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		invoiceItem.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		setStatusBar(ContextCompat.getColor(this,R.color.status_bar_text_color), ContextCompat.getColor(this,R.color.white), true);
		withdrawItem = (LinearLayout) findViewById(R.id.ll_mine_withdraw);
		bankCardItem = (LinearLayout) findViewById(R.id.ll_mine_bank_card);
		settingItem = (LinearLayout) findViewById(R.id.ll_mine_setting);
		aboutItem = (RelativeLayout) findViewById(R.id.rl_mine_about);
		pointItem = (LinearLayout) findViewById(R.id.ll_mine_point);
		nicknameText = (TextView) findViewById(R.id.tv_mine_nickname);
		avatarImage = (ImageView) findViewById(R.id.iv_mine_avatar);
		ruleItem = (RelativeLayout) findViewById(R.id.rl_mine_rule);
		addressItem = (LinearLayout) findViewById(R.id.ll_mine_address);
		orderItem = (RelativeLayout) findViewById(R.id.rl_mine_order);
		questionHelpItem = (RelativeLayout) findViewById(R.id.rl_mine_question_help);
		vipCenterText = (TextView) findViewById(R.id.tv_mall_balance_vip_center);
		vipExpireText = (TextView) findViewById(R.id.tv_mine_vip_expire_time);
		vipLevelText = (TextView) findViewById(R.id.tv_mine_vip_level);
		vipRemarkText =  (TextView) findViewById(R.id.tv_mine_vip_better_remark);
		serviceItem = (RelativeLayout) findViewById(R.id.rl_mine_mall_top_service_notice_bg);
		serviceText = (TextView) findViewById(R.id.tv_mine_mall_top_service_notice);
		invoiceItem = (RelativeLayout) findViewById(R.id.rl_mine_invoice);
	}

	@Override
	public void onClick(View v) {
		// Only the order entry uses this intent, because it needs an extra before starting.
		Intent i = null;
		switch (v.getId()) {
		case R.id.ll_mine_bank_card:
			if(AgentNavigator.checkLoggedIn(this)) {
				startActivity(new Intent(MineActivity.this, BankCardListActivity.class));
			}
			break;
		case R.id.ll_mine_withdraw:
			if(AgentNavigator.checkLoggedIn(this)) {
				startActivity(new Intent(MineActivity.this, WithdrawRecordListActivity.class));
			}
			break;
		case R.id.rl_mine_about:
			startActivity(new Intent(MineActivity.this, AboutActivity.class));
			break;
		case R.id.ll_mine_setting:
			startActivity(new Intent(MineActivity.this, SettingActivity.class));
			break;
		case R.id.ll_mine_point:
			if(AgentNavigator.checkLoggedIn(this)) {
				startActivity(new Intent(MineActivity.this, PointActivity.class));
			}
			break;
		case R.id.iv_mine_avatar:
			// Instead of opening the profile directly, the avatar first fetches bank cards, and
			// the callback opens the profile screen.
			if(AgentNavigator.checkLoggedIn(this) && AgentNavigator.ensureWeixinBound(this)) {
				loadBankCards(0);
			}
			break;
		case R.id.rl_mine_rule:
			startActivity(new Intent(MineActivity.this, RuleActivity.class));
			break;
		case R.id.ll_mine_address:
			if(AgentNavigator.checkLoggedIn(this)) {
				startActivity(new Intent(MineActivity.this,MallAddressListActivity.class));
			}
			break;
		case R.id.rl_mine_order:
			if(AgentNavigator.checkLoggedIn(this)) {
				i = new Intent(MineActivity.this,MallOrderActivity.class);
				// Tells the order screen that a back control may be used when it is opened from
				// here.
				i.putExtra("canClickBack",true);
				startActivity(i);
			}
			break;
		case R.id.rl_mine_question_help:
			if(AgentNavigator.checkLoggedIn(this) && AgentNavigator.ensureWeixinBound(this)) {
				startActivity(new Intent(MineActivity.this,QuestionHelpActivity.class));
			}
			break;
		case R.id.tv_mall_balance_vip_center:
			if(AgentNavigator.checkLoggedIn(this)) {
				startActivity(new Intent(MineActivity.this, VipCenterActivity.class));
			}
			break;
		case R.id.rl_mine_invoice:
			if(AgentNavigator.checkLoggedIn(this)) {
				startActivity(new Intent(MineActivity.this, InvoiceHistoryListActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载银行卡列表
	 */
	private void loadBankCards(final int mode) {

		Map<String, String> params = new HashMap<>();
		// The first page of up to 10 cards is enough to tell whether the list is empty.
		params.put("pageNum","1");
		params.put("pageSize","10");
		// The cards are looked up by the agent phone stored for the current user.
		params.put("account",AgentNavigator.getAgentPhone(this));

		// onProgress shows the loading dialog; onError, the early returns in parser and the mode 0
		// branch close it.
		ApiClient.getWithParams(this,"银行卡列表", "https://api.shop.example/polystone/personal/bank/card/list",params,new StringRequestListener() {

			@Override
			public void parser(HttpResponse<String> response) {
				String body = response.body();
				LogUtils.logInfo("银行卡列表返回结果："+body);
				ResultInfo resultInfo = ApiClient.parseResponse(MineActivity.this,body,false);
				// A failed result or unparsable data stops here without opening any screen.
				if(!resultInfo.isOK()) {
					dismissLoadingDialog();
					return;
				}

				JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
				if(json == null) {
					dismissLoadingDialog();
					return;
				}

				// The "list" field of the data object is parsed as an array of BankCard.
				String dataString = json.optString("list");
				List<BankCard> array = JsonUtils.parseArray(dataString, BankCard[].class);
				// Only mode 0 has an action, and the avatar click passes 0.
				if(mode == 0) {
					dismissLoadingDialog();
					// 判断是否允许编辑身份证号码...
					boolean canEditIdCard = ValidateUtils.isListEmpty(array);
					// canEditIdCard is true only when the first page holds no card: zero cards
					// gives true and one card gives false.
					Intent i = new Intent(MineActivity.this,MyInfoActivity.class);
					i.putExtra("canEditIdCard",canEditIdCard);
					startActivity(i);
				}
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
			}

			@Override
			public void onProgress(HttpRequest<String, ? extends HttpRequest> httpRequest) {
				showLoadingDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		// The three requests and the notice load are started independently, so their results can
		// arrive in any order.
		super.onResume();
		// 加载微信信息...
		loadWeixinInfo();
		// 加载会员信息...
		loadVipInfo();
		// 加载会员说明文本
		loadVipRemark();
		// 加载屏顶公告
		AgentNavigator.loadTopNotice(this, serviceItem, serviceText, "5");
	}

	/**
	 * 加载会员信息...
	 */
	private void loadVipInfo() {
		// 先判断用户是否登录，没登录不加载...
		if(!AgentNavigator.isLoggedIn(this)) {
			// A user who is not logged in sees the default level and buy texts, and no request is
			// sent.
			vipLevelText.setText("普通用户");
			vipCenterText.setText("立即购买");
			vipExpireText.setText("未开通");
			return ;
		}

		ApiClient.getWithParams(MineActivity.this,"会员信息", "https://api.shop.example/polystone/acct/vip/info",null ,new StringRequestListener() {

			@Override
			public void parser(HttpResponse<String> response) {
				String body = response.body();
				LogUtils.logInfo("会员信息返回结果："+body);
				ResultInfo resultInfo = ApiClient.parseResponse(MineActivity.this,body,false);
				// On a failed result or unparsable data, the texts keep whatever they showed
				// before.
				if(!resultInfo.isOK()) {
					return;
				}
				String dataString = resultInfo.getData();
				VipInfo vipInfo = JsonUtils.fromJson(dataString,VipInfo.class);
				if(vipInfo == null) {
					return ;
				}

				// Levels 0 to 5 map to fixed labels, and any other value leaves the previous label
				// in place.
				switch (vipInfo.getLv()) {
					case 0:
						vipLevelText.setText("普通用户");
						break;
					case 1:
						vipLevelText.setText("普通会员");
						break;
					case 2:
						vipLevelText.setText("白银会员");
						break;
					case 3:
						vipLevelText.setText("黄金会员");
						break;
					case 4:
						vipLevelText.setText("铂金会员");
						break;
					case 5:
						vipLevelText.setText("钻石会员");
						break;
				}

				// A non-blank end time switches the button to renewal; a blank one shows buy and
				// not opened.
				if(!ValidateUtils.isBlank(vipInfo.getVipEndTime())) {
					vipCenterText.setText("立即续费");

					// Level 0 with an end time shows expired instead of a date.
					if(vipInfo.getLv() > 0) {
						// 普通用户不显示到期时间
						Date date = DateUtil.parseDateTime(vipInfo.getVipEndTime());
						if(date != null) {
							// The date is reformatted when it parses; otherwise the raw server
							// string is shown before the expiry suffix.
							vipExpireText.setText(DateUtil.formatDate(date.getTime())+" 到期");
						} else {
							vipExpireText.setText(vipInfo.getVipEndTime()+" 到期");
						}
					} else {
						vipExpireText.setText("已到期");
					}
				} else {
					vipCenterText.setText("立即购买");
					vipExpireText.setText("未开通");
				}
				
			}
		});
	}

	/**
	 * vip 福利说明
	 */
	private void loadVipRemark() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "vip.remark");
		ApiClient.getWithParams(MineActivity.this,"会员节省费用配置", "https://api.shop.example/polystone/public/h5/config",params, new StringRequestListener() {

			@Override
			public void parser(HttpResponse<String> response) {
				String body = response.body();
				LogUtils.logInfo("会员节省费用配置返回结果："+body);
				ResultInfo resultInfo = ApiClient.parseResponse(MineActivity.this,body,false);
				if(!resultInfo.isOK()) {
					return;
				}
				String data = resultInfo.getData();
				// A blank remark clears the text, so an older remark is not left on screen.
				if(!ValidateUtils.isBlank(data))
					vipRemarkText.setText(data);
				else
					vipRemarkText.setText("");
			}
		});
	}

	private void loadWeixinInfo() {
		// No account gives an empty nickname and the default avatar, and an account without
		// WeChat data shows the authorisation prompt. The avatar is loaded only when WeChat data exists.
		if(!AgentNavigator.hasAnyAccount(this)){
			nicknameText.setText("");
			avatarImage.setImageResource(R.drawable.ic_head);
		} else {
			UserWeixin userWeixin = AgentNavigator.getUserWeixin(this);
			if(userWeixin == null){
				nicknameText.setText("微信授权");
			} else {
				nicknameText.setText(userWeixin.getNickName());
				// The WeChat photo is cropped to a circle before it is placed in the avatar view.
				ImageLoader.with(this).load(userWeixin.getPhoto()).transform(
						new CircleTransform(this)).into(avatarImage);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as unhandled here, and the superclass key handling is not
		// run.
		return false;
	}

}
