/*
 * Static helpers tie the app's session to cached preferences and to screen navigation. Login state
 * is the presence of a non-blank "token" preference. Agent and WeChat data are re-parsed from the
 * "user_agent_json" and "user_weixin_json" preferences on every read, so these methods see
 * whatever the last login, refresh or logout wrote. Several network helpers share one pattern:
 * ApiClient sends the request, onProgress shows the caller's dialog, onSuccess and onFailure
 * dismiss it, and the parsed ResultInfo decides whether to navigate. Phone and WeChat logins hand
 * their responses to LoginCallback and WeixinLoginCallback, which call back into showReLoginPrompt
 * and showWeixinLoginFailure when a login fails.
 */
package app.util;

import util.JsonUtils;
import util.ToastUtils;
import util.LogUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.push.MessageSender;
import crypto.CryptoUtil;
import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AgentMall;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TopNotice;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.entity.UserAll;
import com.mall.fanxun.entity.UserExt;
import com.mall.fanxun.entity.UserWeixin;
import com.mall.fanxun.view.BindWeixinActivity;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.business.kadai.LoanOrderListActivity;
import com.mall.fanxun.view.home.invite.InviteFriendActivity;
import com.mall.fanxun.view.business.kadai.LoanProductActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalApplyActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalListActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalProfitRuleActivity;
import com.mall.fanxun.view.login.ApplyTypeActivity;
import com.mall.fanxun.view.login.CompleteInfoPhoneActivity;
import com.mall.fanxun.view.login.RegisterTypeActivity;
import com.mall.fanxun.view.mall.MallBargainGoodsDetailActivity;
import com.mall.fanxun.view.mall.MallGoodsDetailActivity;
import com.mall.fanxun.view.mine.bankcard.BankCardListActivity;
import com.mall.fanxun.view.mine.bankcard.BindCardActivity;
import com.mall.fanxun.view.mine.setting.ModTradePswActivity;
import com.mall.fanxun.view.mine.withdraw.WithdrawActivity;
import com.mall.fanxun.view.profit.ProfitAllActivity;
import com.mall.fanxun.view.profit.payment.sdb.TerminalActivateListActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录、代理身份与界面跳转相关的工具方法
 */
public class AgentNavigator {

	/**
	 * Shared, static list of activities. clearActivityStack finishes every non-null entry and then
	 * empties it. Because the list is static, it keeps its Activity references until that clear
	 * runs.
	 */
	public static List<Activity> activityStack = new ArrayList<>();

	/**
	 * The dialog is optional here, since each use is null-checked. Both success and failure end in
	 * resetSession, so the local session is wiped even when the server logout request fails.
	 */
	public static void logout(final Context context, final Dialog dialog) {
		ApiClient.getWithParams(context, "退出登录", "http://api.mall.example/polystone/logout",
				null, new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						if (null != dialog) {
							dialog.dismiss();
						}

						LogUtils.logInfo("退出登录返回结果：" + response.body());
						resetSession(context);
					}

					@Override
					public void onFailure(HttpResponse<String> response) {
						if (null != dialog) {
							dialog.dismiss();
						}

						resetSession(context);
					}

					@Override
					public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
						if (null != dialog) {
							dialog.show();
						}
					}
				});
	}

	/**
	 * Unlike logout, the dialog must not be null here, because every callback calls it directly.
	 * On an OK result the data is read as a JSON object, and the bargain page opens only for a
	 * non-blank bargainId with bargainMoney above zero. For example, a reply without bargainMoney
	 * defaults to 0.0, so no page opens.
	 */
	public static void requestBargainCut(final Activity activity, final Dialog dialog, String id, final boolean isFromGoodsDetail) {
		Map<String, String> params = new HashMap<>();
		params.put("goodsId", id);

		ApiClient.postWithParams(activity, "商品砍价", "http://api.mall.example/polystone/mall/h5/bargain/self/cut",
				params, new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						dialog.dismiss();

						String respStr = response.body();
						LogUtils.logInfo("商品砍价返回结果：" + respStr);
						ResultInfo result = ApiClient.parseResponse(activity, respStr, false);
						if (!result.isOK()) {
							ApiClient.showToast(activity, result.getErrorMsg(), "砍价失败");
							return;
						}

						JSONObject obj = JsonUtils.toJsonObject(result.getData());
						if (null == obj) {
							return;
						}

						String bargainId = obj.optString("bargainId", "");
						double bargainMoney = obj.optDouble("bargainMoney", 0.0);

						if (!ValidateUtils.isBlank(bargainId) && bargainMoney > 0) {
							startBargainDetail(activity, bargainId, isFromGoodsDetail);
						}
					}

					@Override
					public void onFailure(HttpResponse<String> response) {
						dialog.dismiss();
					}

					@Override
					public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
						dialog.show();
					}
				});
	}

	/**
	 * The password is sent as given. LoginCallback later stores it encrypted under "user_psw",
	 * which is what refreshAccount reads back.
	 */
	public static void loginByPhone(final Activity activity, final Dialog dialog, final String name,
			final String psw, final int type) {
		Map<String, String> params = new HashMap<>();
		params.put("userName", name);
		params.put("pwd", psw);

		// 先请求登录
		ApiClient.postWithParams(activity, "手机密码登录", "http://api.mall.example/polystone/h5/login",
				params, new LoginCallback(dialog, activity, type, name, psw));
	}

	/**
	 * LoginCallback calls this on every failure path. Types 3, 4 and 5 show a toast and then log
	 * out, which resets the session and returns to MainTabActivity. Any other type only dismisses
	 * the dialog. The same dialog is passed on to logout, so it reappears while the logout request
	 * runs.
	 */
	static void showReLoginPrompt(Activity activity, Dialog dialog, int type) {
		dialog.dismiss();

		switch (type) {
			case 5:
				ToastUtils.showLongToast(activity, "申请成功，请重新登录");
				logout(activity, dialog);
				break;
			case 3:
				ToastUtils.showLongToast(activity, "注册成功，请重新登录");
				logout(activity, dialog);
				break;
			case 4:
				ToastUtils.showLongToast(activity, "授权成功，请重新登录");
				logout(activity, dialog);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns without doing anything when no shop phone is cached, so it must run before
	 * "user_agent_json" is removed. Going online sends the phone as alias with ACTION_SET, and
	 * going offline sends it with ACTION_DELETE.
	 */
	public static void reportAgentStatus(Context context, boolean isOnline) {
		String phone = getAgentPhone(context);
		if (ValidateUtils.isBlank(phone)) {
			return;
		}

		MessageSender.MessageParams params = new MessageSender.MessageParams();

		if (isOnline) {
			params.action = MessageSender.ACTION_SET;
		} else {
			params.action = MessageSender.ACTION_DELETE;
		}

		// The shared static counter is incremented before it is passed, so each call hands
		// handleAction a new sequence number.
		MessageSender.sequence++;
		params.alias = phone;
		params.aliasAction = true;

		MessageSender.getInstance().handleAction(context.getApplicationContext(), MessageSender.sequence, params);
	}

	/**
	 * Shown by checkLoggedIn when no token is stored. The confirm button leads to
	 * CompleteInfoPhoneActivity, and the cancel area only closes the dialog.
	 */
	private static void showCompletePhoneDialog(final Context context) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.dialog_compelet_info_phone, null);

		final LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_content);
		LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

		// The content is sized to 70% of the screen width. For example, a 1080 px wide display
		// gives (int) 756.0 = 756 px.
		int width = (int) (NetworkUtils.getDisplayMetrics(context).widthPixels * 0.7);

		ViewGroup.LayoutParams params = content.getLayoutParams();
		params.width = width;
		content.setLayoutParams(params);

		final Dialog dialog = DialogUtils.createDialog(context, view, 0, 0);
		// The back key cannot close this dialog, so the two buttons are the only way out.
		dialog.setCancelable(false);

		llCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				context.startActivity(new Intent(context, CompleteInfoPhoneActivity.class));
			}
		});

		dialog.show();
	}

	/**
	 * Expects a cached agent that has a loan section, because neither is null-checked. Levels 3
	 * and below return at once. For higher levels, the "loan.apply.text" config text is fetched
	 * and shown, and a blank or failed result shows nothing.
	 */
	public static void showLoanPartnerDialog(final Activity activity) {
		if (AgentNavigator.getUserAgent(activity).getDaikuan().getProxyLevel() <= 3) {
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("key", "loan.apply.text");

		ApiClient.getWithParams(activity, "成为卡贷合伙人说明",
				"http://api.mall.example/polystone/public/h5/config", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						String respStr = response.body();
						LogUtils.logInfo("成为卡贷合伙人说明返回结果：" + respStr);

						ResultInfo result = ApiClient.parseResponse(activity, respStr, false);
						if (!result.isOK()) {
							return;
						}

						String data = result.getData();
						if (ValidateUtils.isBlank(data)) {
							return;
						}

						new AlertDialogBuilder(activity).setTitle("您还不是卡贷合伙人")
								.setMessage(data, false)
								.setPositiveButton("去申请",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												startAgentApply(activity);
											}
										}).setNegativeButton("取消", null).show();
					}
				});
	}

	/**
	 * The result of checkZhongduanApplied is ignored. It opens the apply screen only when the
	 * terminal state is not 0, so for an existing terminal partner, tapping the button does
	 * nothing further.
	 */
	public static void showPaymentPartnerApply(final Activity activity) {
		new AlertDialogBuilder(activity).setTitle("申请支付业务合伙人")
				.setMessage("一次付费，终身享有所有支付项目的合伙人权限", true).setPositiveButton("立即申请", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkZhongduanApplied(activity);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 按菜单类型跳转到对应界面
	 */
	public static void navigateByMenu(final Activity activity,
	                                  Dialog dialog, int menuType) {
		// Each case checks login first, and the || short-circuit means the partner check, which
		// may itself open an apply or register screen, runs only when logged in. For example,
		// menuType 1 with a terminal state of 1 opens ApplyTypeActivity instead of
		// TerminalListActivity. Unknown menu types do nothing.
		switch (menuType) {
			case 1:
				if (!checkLoggedIn(activity) || !checkZhongduanApplied(activity)) {
					return;
				}

				activity.startActivity(new Intent(activity, TerminalListActivity.class));
				break;
			case 9:
				if (!checkLoggedIn(activity) || !checkZhongduanApplied(activity)) {
					return;
				}

				activity.startActivity(new Intent(activity, TerminalActivateListActivity.class));
				break;
			case 2:
				if (!checkLoggedIn(activity) || !checkZhongduanApplied(activity)) {
					return;
				}

				//地址增加token
				openProfitRule(activity, dialog);
				break;
			case 6:
				if (!checkLoggedIn(activity) || !checkZhongduanApplied(activity)) {
					return;
				}

				activity.startActivity(new Intent(activity, TerminalApplyActivity.class));

				break;
			case 5:
				if (!checkLoggedIn(activity)) {
					return;
				}

				share(activity, dialog);

				break;
			case 13:
				if (!checkLoggedIn(activity)) {
					return;
				}

				//提现
				openWithdraw(activity, dialog);
				break;
			case 8:
				if (!checkLoggedIn(activity)) {
					return;
				}

				//收益
				activity.startActivity(new Intent(activity, ProfitAllActivity.class).putExtra("canClickBack", true));
				break;
			case 4:
				if (!checkLoggedIn(activity) || !checkDaikuanRegistered(activity)) {
					return;
				}

				activity.startActivity(new Intent(activity, LoanOrderListActivity.class));
				break;
			case 3:
				if (!checkLoggedIn(activity) || !checkDaikuanRegistered(activity)) {
					return;
				}

				Intent intent = new Intent(activity, LoanProductActivity.class);
				intent.putExtra("salesModel",1);
				activity.startActivity(intent);
				break;
			case 14:
				if (!checkLoggedIn(activity)) {
					return;
				}

				activity.startActivity(new Intent(activity, BankCardListActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 启动代理申请界面
	 */
	public static void startAgentApply(Activity activity) {
		// ApplyTypeActivity gets agentType 2 here, while checkZhongduanApplied sends 1. The two
		// entry points are told apart only by this extra.
		Intent intent = new Intent(activity, ApplyTypeActivity.class);

		Bundle extras = new Bundle();
		extras.putInt("agentType", 2);
		extras.putString("phone", getAgentPhone(activity));

		intent.putExtras(extras);

		activity.startActivity(intent);
	}

	public static void startBargainDetail(Activity activity,
	                                      String bargainId, boolean isFromGoodsDetail) {
		// 进入砍价商品详情界面
		Intent intent = new Intent(activity,
				MallBargainGoodsDetailActivity.class);
		intent.putExtra("bargainId", bargainId);
		intent.putExtra("isFromGoodsDetail", isFromGoodsDetail);

		// Callers handle the result under request code 303 in onActivityResult.
		activity.startActivityForResult(intent,
				303);
	}

	/**
	 * 通过GoodsID，打开商城商品详情界面
	 */
	public static void openMallGoodsDetail(final Activity activity,
	                                       final Dialog dialog, final String goodsId, final boolean isFromCart,
	                                       final boolean isFromBargainDetail, final boolean isShowAttr) {
		// Requires login, and when logged out checkLoggedIn shows its dialog instead. The novice
		// check must succeed with non-blank data before the detail page opens, and a failed or
		// blank reply leaves the user where they are.
		if (!checkLoggedIn(activity)) {
			return;
		}

		// 先判断是否是商城新手
		ApiClient.getWithParams(activity, "判断是不是商城新手",
				"http://api.mall.example/polystone/mall/home/user/novice",
				null, new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						dialog.dismiss();

						String respStr = response.body();
						LogUtils.log("判断是不是商城新手返回结果：" + respStr);

						ResultInfo respObj = ApiClient.parseResponse(activity,
								respStr, false);

						if (!respObj.isOK()) {
							return;
						}

						String data = respObj.getData();
						if (ValidateUtils.isBlank(data)) {
							return;
						}

						// 进入商城商品详情界面
						Intent intent = new Intent(activity,
								MallGoodsDetailActivity.class);
						intent.putExtra("mallGoodsId", goodsId);
						intent.putExtra("isFromCart", isFromCart);
						intent.putExtra("isFromBargainDetail",
								isFromBargainDetail);
						intent.putExtra("isShowAttr", isShowAttr);

						// 返回true表示是新手
						if ("true".equals(data)) {
							intent.putExtra("isNovice", true);
						} else {
							intent.putExtra("isNovice", false);
						}

						// Request code 301 is also the code openBindCard uses, so a shared
						// onActivityResult sees both under the same code.
						activity.startActivityForResult(intent,
								301);

					}

					@Override
					public void onFailure(HttpResponse<String> response) {
						dialog.dismiss();
					}

					@Override
					public void onProgress(
							HttpRequest<String, ? extends HttpRequest> request) {
						dialog.show();
					}
				});
	}

	/**
	 * 打开公共的网页
	 */
	public static void openWebPage(Activity activity, String title, String url) {
		Bundle extras = new Bundle();

		extras.putString("title", title);
		extras.putString("url", url);

		// 打开公共的网页
		CallUtils.startWebActivity(activity, extras);
	}

	/**
	 * The separator depends on an existing query string. For example, "x/page" becomes
	 * "x/page?token=t1", and "x/page?a=1" becomes "x/page?a=1&token=t1". With no stored token, the
	 * URL is returned unchanged.
	 */
	public static String appendToken(Context context, String url) {
		String separator = "?";
		if (url.contains("?")) {
			separator = "&";
		}

		String token = (String) PrefsHelper.getPref(context, "token", "");
		if (ValidateUtils.isBlank(token)) {
			return url;
		}

		return url + separator + "token=" + token;
	}

	/**
	 * Only sends the authorization request (scope snsapi_userinfo) and returns. The WeChat SDK
	 * delivers the result asynchronously through its own callback, not back to this method.
	 */
	public static void sendWeixinAuth(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",
				false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// 构造请求参数
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";

		// 发送微信登录
		api.sendReq(req);
	}

	/**
	 * The code from the WeChat authorization is exchanged for a session. WeixinLoginCallback
	 * caches the result and handles the redirect.
	 */
	public static void loginByWeixinCode(final Activity activity,
	                                     String weixinCode, final Dialog dialog,
	                                     final int type) {
		Map<String, String> params = new HashMap<>();
		params.put("code", weixinCode);

		ApiClient.postWithParams(activity, "微信登录",
				"http://api.mall.example/polystone/public/weixin/login",
				params, new WeixinLoginCallback(dialog, activity, type));
	}

	/**
	 * WeixinLoginCallback calls this on every failure path. Type 1 shows a toast only, types 2 and
	 * 5 show a toast and then log out, and any other type just dismisses the dialog.
	 */
	static void showWeixinLoginFailure(Activity activity, Dialog dialog,
	                                   int type) {
		dialog.dismiss();

		switch (type) {
			case 1:
				ToastUtils.showShortToast(activity, "目前无法登录");
				break;
			case 2:
				ToastUtils.showLongToast(activity, "成功绑定手机号，请重新登录");
				logout(activity, dialog);
				break;
			case 5:
				ToastUtils.showLongToast(activity, "申请成功，请重新登录");
				logout(activity, dialog);
				break;
			default:
				break;
		}
	}

	/**
	 * Fire-and-forget: the reply is only logged, and there is no failure or progress handling. The
	 * type is sent as its decimal string, for example 2 becomes "2".
	 */
	public static void increaseVisitCount(final Activity activity,
	                                      String id, final int type) {
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("type", String.valueOf(type));

		ApiClient.postWithParams(activity, "增加资讯浏览或分享次数",
				"http://api.mall.example/polystone/public/h5/advert/share/visit/count",
				params, new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						LogUtils.logInfo("增加资讯浏览或分享次数返回结果：" + response.body());
					}
				});
	}

	/**
	 * Reacts only when the data is exactly "false". A value of "true", any other value or a failed
	 * result leaves the screen unchanged.
	 */
	public static void checkTradePassword(final Activity activity) {
		//先验证密码是否设置
		ApiClient.getWithParams(activity, "检查是否设置交易密码", "http://api.mall.example/polystone/personal/trade/pwd/check",
				null, new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						String respStr = response.body();
						LogUtils.logInfo("检查是否设置交易密码返回结果：" + respStr);

						ResultInfo result = ApiClient.parseResponse(activity, respStr, false);
						if (!result.isOK()) {

							return;
						}

						String data = result.getData();

						//返回false表示没有设置交易密码
						if ("false".equals(data)) {
							new AlertDialogBuilder(activity).setTitle("提示")
									.setMessage("您还未设置交易密码", true).setPositiveButton("去设置", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent tradePswIntent = new Intent(activity, ModTradePswActivity.class);
									tradePswIntent.putExtra("phone", getAgentPhone(activity));
									activity.startActivity(tradePswIntent);
								}
							}).setNegativeButton("取消", null).show();

							return;
						}
					}
				});
	}

	public static void openWithdraw(final Activity activity, final Dialog dialog) {
		//先验证密码是否设置
		ApiClient.getWithParams(activity, "检查是否设置交易密码", "http://api.mall.example/polystone/personal/trade/pwd/check",
				null, new StringRequestListener() {

					@Override
					public void onSuccess(HttpResponse<String> response) {
						// Unlike checkTradePassword, any value other than "true" (including blank)
						// falls through to the set-password prompt.
						dialog.dismiss();

						String respStr = response.body();
						LogUtils.logInfo("检查是否设置交易密码返回结果：" + respStr);

						ResultInfo result = ApiClient.parseResponse(activity, respStr, false);
						if (!result.isOK()) {

							return;
						}

						String data = result.getData();

						//返回true表示设置过交易密码，进入提现页面
						if ("true".equals(data)) {
							activity.startActivity(new Intent(activity, WithdrawActivity.class));

							return;
						}

						//返回false表示没有设置交易密码
						new AlertDialogBuilder(activity).setTitle("提示")
								.setMessage("您还未设置交易密码", true).setPositiveButton("去设置", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent tradePswIntent = new Intent(activity, ModTradePswActivity.class);
								tradePswIntent.putExtra("phone", getAgentPhone(activity));
								activity.startActivity(tradePswIntent);
							}
						}).setNegativeButton("取消", null).show();
					}

					@Override
					public void onFailure(HttpResponse<String> response) {
						dialog.dismiss();
					}

					@Override
					public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
						dialog.show();
					}
				});
	}

	public static void clearActivityStack() {

		LogUtils.log("Activity栈个数：" + activityStack.size());
		for (Activity activity : activityStack) {
			if (activity != null) {
				LogUtils.log(activity.getClass().getSimpleName() + "--------to be cleared");
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * reportAgentStatus must run before "user_agent_json" is removed, because it reads the phone
	 * from that cached agent and would return early without it. "user_name" and the
	 * gesture-password keys are not removed, but getGesturePsw still returns "" once the token is
	 * gone.
	 */
	private static void resetSession(Context context) {
		reportAgentStatus(context, false);

		PrefsHelper.removePref(context, "token");
		PrefsHelper.removePref(context, "user_psw");
		PrefsHelper.removePref(context, "user_agent_json");
		PrefsHelper.removePref(context, "user_weixin_json");
		Intent intent = new Intent(context, MainTabActivity.class);
		// CLEAR_TOP finishes any activities above an existing MainTabActivity in the task, and
		// SINGLE_TOP delivers the intent to that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("intentType", 0);
		context.startActivity(intent);
	}

	/**
	 * Returns -1 when logged out, when no agent is cached or when the agent has no shop section.
	 * Otherwise it returns the shop level.
	 */
	public static int getShopLevel(Context context) {
		if (isLoggedIn(context)) {
			UserAgent agent = getUserAgent(context);
			if (agent != null) {
				AgentMall shop = agent.getShop();
				if (shop != null) {
					return shop.getLv();
				}
			}
		}

		return -1;
	}

	/**
	 * The preference key is built per user from the cached user name. For example, user_name "abc"
	 * reads "gestrue_unlock_psw_abc". Returns "" when there is no token or no user name.
	 */
	public static String getGesturePsw(Context context) {
		String token = (String) PrefsHelper.getPref(context, "token", "");
		if (ValidateUtils.isBlank(token)) {
			return "";
		}

		String phone = (String) PrefsHelper.getPref(context, "user_name", "");
		if (ValidateUtils.isBlank(phone)) {
			return "";
		}

		return (String) PrefsHelper.getPref(context,
				"gestrue_unlock_psw_" + phone, "");
	}

	public static void openProfitRule(final Activity activity, final Dialog dialog) {
		Map<String, String> params = new HashMap<>();
		params.put("key", "polystone.profit.rule.url");

		ApiClient.getWithParams(activity, "终端收益规则地址",
				"http://api.mall.example/polystone/public/h5/config", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						dialog.dismiss();

						String respStr = response.body();
						LogUtils.logInfo("终端收益规则地址返回结果：" + respStr);

						ResultInfo result = ApiClient.parseResponse(activity, respStr, false);
						if (!result.isOK()) {
							return;
						}

						String data = result.getData();
						if (ValidateUtils.isBlank(data)) {
							return;
						}

						// 进入终端收益规则界面
						Intent intent = new Intent(activity, TerminalProfitRuleActivity.class);
						// The fetched address gets "?token=" plus the stored token appended
						// directly, without appendToken. For example, data "x/rule" with token
						// "t1" gives "x/rule?token=t1".
						String profitRuleUrl = data + "?token=" + PrefsHelper.getPref(activity, "token", "");
						intent.putExtra("profitRuleUrl", profitRuleUrl);

						activity.startActivity(intent);
					}

					@Override
					public void onFailure(HttpResponse<String> response) {
						dialog.dismiss();
					}

					@Override
					public void onProgress(
							HttpRequest<String, ? extends HttpRequest> request) {
						dialog.show();
					}
				});
	}


	/**
	 * location must be non-null, since equals is called on it. When logged out, the container is
	 * hidden and no request is sent. A non-OK result leaves the container's visibility as it was.
	 */
	public static void loadTopNotice(final Activity activity,
	                                 final RelativeLayout llTopNotice, final TextView tvNotice, final String location) {

		if (!isLoggedIn(activity)) {
			llTopNotice.setVisibility(View.GONE);
			return;
		}

		ApiClient.getWithParams(activity, "头部公告",
				"http://api.mall.example/polystone/public/home/notice/list",
				null, new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						String respStr = response.body();
						LogUtils.logInfo("头部公告返回结果：" + respStr);

						ResultInfo result = ApiClient.parseResponse(activity, respStr, false);
						if (!result.isOK()) {

							return;
						}

						String data = result.getData();

						List<TopNotice> noticeList = JsonUtils.parseArray(data, TopNotice[].class);

						// No notices at all hides the container.
						if (ValidateUtils.isListEmpty(noticeList)) {
							llTopNotice.setVisibility(View.GONE);

							return;
						}

						boolean noticeExists = false;
						for (TopNotice notice : noticeList) {
							// The first notice with a matching location and non-blank content
							// wins, and the break stops the search. Its link is captured for the
							// click handler, and a blank link makes the click do nothing.
							if ((location.equals(notice.getLocation())) && (!ValidateUtils.isBlank(notice.getContent()))) {
								noticeExists = true;
								tvNotice.setText(notice.getContent());

								final String link = notice.getLink();

								tvNotice.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (ValidateUtils.isBlank(link)) {
											return;
										}

										Bundle extras = new Bundle();
										extras.putString("title", "详情");
										extras.putString("url", (AgentNavigator.appendToken(activity, link)));
										CallUtils.startWebActivity(activity, extras);
									}
								});

								break;
							}
						}

						if (noticeExists) {
							llTopNotice.setVisibility(View.VISIBLE);
						} else {
							llTopNotice.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Prepends a style rule so images and videos scale down to the view width while keeping their
	 * aspect ratio. The charset is given in the MIME type, and the encoding argument is null.
	 */
	public static void loadHtmlWithStyle(WebView webView, String html) {
		webView.loadData(
				"<style>img{max-width:100%;height:auto}video{max-width:100%;height:auto}</style>"
						+ html, "text/html;charset=UTF-8", null);
	}

	/**
	 * Parses the cached JSON on every call, with nothing kept in memory. Callers such as
	 * getAgentPhone and getShopLevel null-check the result.
	 */
	public static UserAgent getUserAgent(Context context) {
		String userAgentJson = (String) PrefsHelper.getPref(context, "user_agent_json",
				"");

		UserAgent agent = JsonUtils.fromJson(userAgentJson, UserAgent.class);

		return agent;
	}

	/**
	 * 打开绑定银行卡界面
	 */
	public static void openBindCard(final Activity activity,
	                                final Dialog dialog, final boolean canEditIdCard) {
		Map<String, String> params = new HashMap<>();
		// The profile is looked up by the cached shop phone, which is "" when no agent is cached.
		params.put("phone", getAgentPhone(activity));

		ApiClient.getWithParams(activity, "用户扩展信息",
				"http://api.mall.example/polystone/personal/profile", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						dialog.dismiss();

						String respStr = response.body();
						LogUtils.logInfo("用户扩展信息返回结果：" + respStr);

						ResultInfo result = ApiClient.parseResponse(activity, respStr, false);
						if (!result.isOK()) {
							return;
						}

						UserExt user = JsonUtils.fromJson(result.getData(), UserExt.class);
						if (null == user) {
							return;
						}

						// 打开绑定银行卡界面
						Intent intent = new Intent(activity, BindCardActivity.class);

						Bundle extras = new Bundle();
						extras.putBoolean("canEditIdCard", canEditIdCard);

						if (!ValidateUtils.isBlank(user.getIdcardNo())) {
							extras.putString("idCardNo", user.getIdcardNo());
						}

						// Falls back to the nickname whenever the real name is blank, even if the
						// nickname is blank too. idCardNo is added only when present, so the bind
						// screen must accept it missing.
						if (!ValidateUtils.isBlank(user.getRealName())) {
							extras.putString("userName", user.getRealName());
						} else {
							extras.putString("userName", user.getNickName());
						}

						intent.putExtras(extras);
						// Uses the same request code, 301, as openMallGoodsDetail.
						activity.startActivityForResult(intent, 301);
					}

					@Override
					public void onFailure(HttpResponse<String> response) {
						dialog.dismiss();
					}

					@Override
					public void onProgress(
							HttpRequest<String, ? extends HttpRequest> request) {
						dialog.show();
					}
				});
	}

	/**
	 * 获取代理名称（终端，代贷，商城）
	 */
	public static String getAgentName(Context context) {
		// Checks the sections in a fixed priority: terminal, then loan, then shop. The first one
		// with state 0 supplies the nickname. For example, terminal state 1 and loan state 0
		// return the loan nickname. Returns "" when no agent is cached or none has state 0.
		UserAgent agent = getUserAgent(context);

		if (null != agent) {
			// 终端== 0
			if (agent.getZhongduanState() == 0) {
				return agent.getZhongduan().getNickName();
			}

			// 代贷 == 0
			if (agent.getDaikuanState() == 0) {
				return agent.getDaikuan().getNickName();
			}

			// 商城 == 0
			if (agent.getShopState() == 0) {
				return agent.getShop().getNickName();
			}
		}

		return "";
	}

	/**
	 * The phone comes only from the shop section, and "" is returned when the agent or the shop is
	 * missing. Login, apply and bind flows across this class pass this value on as the user's
	 * phone.
	 */
	public static String getAgentPhone(Context context) {
		UserAgent agent = getUserAgent(context);

		if (null != agent) {
			AgentMall shop = agent.getShop();

			if (shop != null) {
				return shop.getPhone();
			}
		}

		return "";
	}

	public static UserWeixin getUserWeixin(Context context) {
		String weixinJson = (String) PrefsHelper.getPref(context, "user_weixin_json",
				"");

		UserWeixin weixin = JsonUtils.fromJson(weixinJson, UserWeixin.class);

		return weixin;
	}

	/**
	 * 确保已绑定微信
	 */
	public static boolean ensureWeixinBound(Context context) {
		// With no cached WeChat data, this opens the bind screen without a transition and returns
		// false, so the caller should stop its own navigation.
		if (null == AgentNavigator.getUserWeixin(context)) {
			Intent intent = new Intent(context, BindWeixinActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);

			return false;
		}

		return true;
	}

	/**
	 * 判断是否为合伙人，是代贷合伙人
	 * 0：合伙人标识
	 */
	public static boolean isDaikuanAgent(Activity activity) {
		// A loan state of 0 marks a partner. Being logged out, or having no cached agent, counts
		// as not a partner.
		if (!isLoggedIn(activity)) {
			return false;
		}

		UserAgent agent = AgentNavigator.getUserAgent(activity);
		if (agent == null || agent.getDaikuanState() != 0) {
			return false;
		}

		return true;
	}

	/**
	 * 非代贷合伙人，跳转到注册类型界面
	 */
	public static boolean checkDaikuanRegistered(Activity activity) {
		// Expects a cached agent, because it is not null-checked. It does not check login itself,
		// so navigateByMenu calls checkLoggedIn first. A non-partner is sent to
		// RegisterTypeActivity with intentType 1 and false is returned.
		UserAgent agent = getUserAgent(activity);
		if (agent.getDaikuanState() != 0) {
			Intent intent = new Intent(activity, RegisterTypeActivity.class);

			Bundle extras = new Bundle();
			extras.putInt("intentType", 1);
			extras.putString("phone", getAgentPhone(activity));
			intent.putExtras(extras);

			activity.startActivity(intent);

			return false;
		}

		return true;
	}

	/**
	 * 判断是否终端合伙人
	 */
	public static boolean isZhongduanAgent(Activity activity) {
		if (!isLoggedIn(activity)) {
			return false;
		}

		UserAgent agent = AgentNavigator.getUserAgent(activity);
		if (agent == null || agent.getZhongduanState() != 0) {
			return false;
		}

		return true;
	}

	/**
	 * 非终端合伙人，跳转到申请界面
	 */
	public static boolean checkZhongduanApplied(Activity activity) {
		// Expects a cached agent and a prior login check. A non-partner is sent to
		// ApplyTypeActivity with agentType 1, and false tells the caller to stop.
		UserAgent agent = getUserAgent(activity);
		if (agent.getZhongduanState() != 0) {
			Intent intent = new Intent(activity, ApplyTypeActivity.class);

			Bundle extras = new Bundle();
			extras.putInt("agentType", 1);
			extras.putString("phone", getAgentPhone(activity));
			intent.putExtras(extras);

			activity.startActivity(intent);
			return false;
		}

		return true;
	}

	/**
	 * 返回是否已登录
	 */
	public static boolean isLoggedIn(Context context) {
		// Only a non-blank "token" preference counts as logged in. Cached agent or WeChat data
		// alone does not.
		String token = (String) PrefsHelper.getPref(context, "token", "");
		return !ValidateUtils.isBlank(token);
	}

	/**
	 * 检查是否已登录，未登录时弹出提示框
	 */
	public static boolean checkLoggedIn(Context context) {
		if (isLoggedIn(context) == false) {
			showCompletePhoneDialog(context);

			return false;
		}

		return true;
	}

	/**
	 * 判断是否有账号
	 */
	public static boolean hasAnyAccount(Context context) {
		// Returns true when either cached agent or cached WeChat data exists, regardless of
		// whether a token is present.
		UserAgent agent = getUserAgent(context);
		UserWeixin wixin = getUserWeixin(context);

		return !(agent == null && wixin == null);
	}

	/**
	 * 分享邀请：已绑定微信时打开邀请好友界面，否则先去绑定
	 */
	public static void share(Activity activity, Dialog dialog) {
		// The dialog is the caller's loading dialog; the invite page loads its own data, so it is
		// not shown here.
		if (ensureWeixinBound(activity)) {
			activity.startActivity(new Intent(activity, InviteFriendActivity.class));
		}
	}

	/**
	 * 刷新缓存的账号信息（如绑卡后实名信息变化），用已保存的账号密码重新获取，不跳转界面
	 */
	public static void refreshAccount(final Context context) {
		String userName = (String) PrefsHelper.getPref(context, "user_name", "");
		String userPsw = (String) PrefsHelper.getPref(context, "user_psw", "");
		// A WeChat-only login has no saved password, so its cached data stays as it is.
		if (ValidateUtils.isBlank(userName) || ValidateUtils.isBlank(userPsw)) {
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("userName", userName);
		// The saved password was encrypted by LoginCallback, so it is decrypted here and the
		// normal login endpoint is called again silently.
		params.put("pwd", CryptoUtil.decrypt(userPsw));

		ApiClient.postWithParams(context, "刷新账号信息", "http://api.mall.example/polystone/h5/login",
				params, new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						// A failed or unparsable reply is ignored, and the old cached data stays.
						// Neither "user_name" nor "user_psw" is rewritten here.
						ResultInfo result = ApiClient.parseResponse(context, response.body(), false);
						if (!result.isOK()) {
							return;
						}

						UserAll all = JsonUtils.fromJson(result.getData(), UserAll.class);
						if (null == all) {
							return;
						}

						if (null != all.getWeixin()) {
							PrefsHelper.putPref(context, "user_weixin_json", JsonUtils.toJson(all.getWeixin()));
						}

						if (null != all.getAgent()) {
							PrefsHelper.putPref(context, "user_agent_json", JsonUtils.toJson(all.getAgent()));
							// The token is replaced together with the agent, so isLoggedIn
							// reflects the refreshed session.
							PrefsHelper.putPref(context, "token", all.getAgent().getToken());
						}
					}
				});
	}

}
