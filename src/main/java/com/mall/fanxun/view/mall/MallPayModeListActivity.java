/*
 * Presents the payment methods for a mall order and carries the chosen one through to a result
 * screen. On load it fetches the account balance and then the method list, preselecting the first
 * entry. Confirming checks the selection and sends balance payment through a trade-password screen
 * (request code 303); it then fetches a signing secret and posts a signed pay request. The reply
 * goes to Alipay on a worker thread, or to the WeChat SDK with its result arriving by local
 * broadcast; balance payment succeeds at once. Success for goodsType 6 refreshes membership after
 * 2 s, while other types open MallPayResultActivity; cancelling finishes with result code 103.
 */
package com.mall.fanxun.view.mall;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.AccountInfo;
import com.mall.fanxun.entity.AgentMall;
import com.mall.fanxun.entity.MallPayMode;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.entity.VipInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mall.order.MallOrderActivity;
import com.mall.fanxun.view.mine.setting.ModTradePswActivity;
import com.mall.fanxun.view.mine.withdraw.CheckTradePswActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.PayModeAdapter2;
import alipay.PayResult;
import broadcast.LocalBroadcastHelper;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import crypto.SignUtil;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ValidateUtils;

import listener.OnItemClickListener;

import org.json.JSONObject;

import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

public class MallPayModeListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout loadingView;
    private RecyclerView payModeList;
    private PayModeAdapter2 payModeAdapter;
    private LinearLayout cancelPayLayout;
    private TextView confirmPayButton;
    private List<MallPayMode> payModes;
    /**
     * Set only from the account reply in loadAccountInfo, which must arrive before the method list
     * is requested, so the adapter and the balance check in onConfirmPay always see the fetched
     * value once methods are shown.
     */
    private double balance = 0.0;
    private double orderMoney;//订单金额
    private String orderNo;
    private long orderTime;
    private int goodsType;//商品类型，6为开通会员
    private int tradeType = 3;//3-商城 4-会员
    /**
     * Subtracted directly from orderMoney as a money amount, e.g. orderMoney 100.0 with 20 points
     * gives a payable amount of 80.00 in submitPay and in the balance check.
     */
    private int discountIntegral;//抵扣的积分
    private boolean isFromSettle;//是否来自结算页面
    /**
     * Lazily created by showLoading and separate from the base class's showLoadingDialog; it wraps
     * the delayed membership refresh and is handed to logout in showNotVipDialog.
     */
    private Dialog processingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_pay_mode_list;
    }

    @Override
    protected void initParams() {
        // Missing extras fall back to 0 money, 0 time, 0 points and goodsType 1, which maps to
        // tradeType 3.
        orderMoney = getIntent().getDoubleExtra("orderMoney", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        orderTime = getIntent().getLongExtra("orderTime", 0);
        discountIntegral = getIntent().getIntExtra("discountIntegral", 0);
        goodsType = getIntent().getIntExtra("goodsType", 1);
        isFromSettle = getIntent().getBooleanExtra("isFromSettle", false);
        // tradeType goes into both the signature string and the pay request, so it must be fixed
        // before submitPay runs.
        if (goodsType == 6) {
            tradeType = 4;
        } else {
            tradeType = 3;
        }
        // The WeChat result arrives as a local broadcast with this action; the receiver stays
        // registered until onDestroy removes it.
        LocalBroadcastHelper.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("wxPayResultReceiver"));
    }

    @Override
    protected void loadData() {
        loadAccountInfo();
    }

    /**
     * 显示取消支付对话框
     */
    private void showCancelPayDialog() {
        // Both the cancel layout and the back key open this dialog; only the positive button
        // leaves, and "继续支付" just closes the dialog.
        new AlertDialogBuilder(this).setMessage("是否取消支付？", true)
                .setPositiveButton("取消支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onCancelPay();
                    }
                }).setNegativeButton("继续支付", null).show();
    }

    /**
     * 确认支付
     */
    private void onConfirmPay() {
        MallPayMode payMode = getChosenPayMode();
        if (payMode == null) {
            ToastUtils.showShortToast(this, "请选择支付方式");
            return;
        }
        // The payable amount is the order minus the points discount, e.g. balance 50 with
        // orderMoney 100 and 20 points needs 80, so the toast shows and nothing is sent.
        if (payMode.getPayType() == 1 && balance < (orderMoney - discountIntegral)) {
            ToastUtils.showShortToast(this, "余额不足");
            return;
        }
        if (payMode.getPayType() == 1) {//余额支付
            // Balance payment first needs a trade password, which comes back through
            // onActivityResult with code 303 and is then passed to requestPaySecret.
            checkTradePasswordSet();
        } else if (payMode.getPayType() == 2 || payMode.getPayType() == 3) {//支付宝或微信支付
            // Third-party methods skip the password step and send an empty tradePwd; any payType
            // other than 1, 2 or 3 does nothing here.
            requestPaySecret("");
        }
    }

    /**
     * 检查是否已设置交易密码
     */
    private void checkTradePasswordSet() {
        ApiClient.getWithParams(this, "检查是否设置交易密码", "https://api.shop.example/gateway/personal/trade/pwd/check", null, new StringRequestListener() {
            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.logInfo("检查是否设置交易密码返回结果：" + json);
                ResultInfo resultInfo = ApiClient.parseResponse(MallPayModeListActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                String data = resultInfo.getData();
                // Only the literal string "false" counts as no password; any other data, including
                // null, goes on to the password entry screen.
                if ("false".equals(data)) {
                    new AlertDialogBuilder(MallPayModeListActivity.this).setTitle("提示")
                            .setMessage("您还未设置交易密码", true)
                            .setPositiveButton("去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MallPayModeListActivity.this, ModTradePswActivity.class);
                                    // The password-setting screen is given the agent's phone;
                                    // after it the user has to press confirm again, as nothing
                                    // resumes the payment.
                                    intent.putExtra("phone", AgentNavigator.getAgentPhone(MallPayModeListActivity.this));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", null).show();
                } else {
                    // Code 303 is what onActivityResult matches to continue with the entered
                    // password.
                    startActivityForResult(new Intent(MallPayModeListActivity.this, CheckTradePswActivity.class), 303);
                    overridePendingTransition(R.anim.fade_in, 0);
                }
            }
        });
    }

    /**
     * 加载账户信息
     */
    private void loadAccountInfo() {
        ApiClient.getWithParams(this, "账户信息", "https://api.shop.example/gateway/acct/money/get", null, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading view is hidden only in loadPayModes after a non-empty list arrives,
                // so on any failure here it stays visible.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.logInfo("账户信息返回结果：" + json);
                ResultInfo resultInfo = ApiClient.parseResponse(MallPayModeListActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                AccountInfo accountInfo = JsonUtils.fromJson(resultInfo.getData(), AccountInfo.class);
                if (accountInfo == null) {
                    return;
                }
                balance = accountInfo.getBalance();
                // Chained after the balance is stored so the adapter built in loadPayModes
                // receives the fetched balance.
                loadPayModes();
            }
        });
    }

    /**
     * 获取选中的支付方式
     */
    private MallPayMode getChosenPayMode() {
        // Returns null before the list has loaded; after loading, the first entry marked chosen
        // wins.
        if (payModes == null) {
            return null;
        }
        for (MallPayMode payMode : payModes) {
            if (payMode.isChoose()) {
                return payMode;
            }
        }
        return null;
    }

    /**
     * 加载支付方式
     */
    private void loadPayModes() {
        ApiClient.getWithParams(this, "商城支付方式列表", "https://api.shop.example/gateway/mall/h5/cart/pay/method", null, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.logInfo("商城支付方式列表返回结果：" + json);
                ResultInfo resultInfo = ApiClient.parseResponse(MallPayModeListActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                payModes = JsonUtils.parseArray(resultInfo.getData(), MallPayMode[].class);
                if (ValidateUtils.isListEmpty(payModes)) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // At most one balance entry is removed, and the break stops the loop right after
                // removal so the shifted indexes are not walked.
                if (goodsType == 6) {//开通会员支付方式没有余额支付
                    for (int i = 0; i < payModes.size(); i++) {
                        if (payModes.get(i).getPayType() == 1) {
                            payModes.remove(i);
                            break;
                        }
                    }
                }
                // Removing the balance entry can empty the list, for example when it was the only
                // method; the screen then stays without choices.
                if (payModes.isEmpty()) {
                    return;
                }
                // Preselecting the first entry means getChosenPayMode returns a method by default
                // once the list is shown.
                payModes.get(0).setChoose(true);
                payModeAdapter = new PayModeAdapter2(MallPayModeListActivity.this, payModes, false);
                payModeList.setAdapter(payModeAdapter);
                payModeAdapter.setBalance(balance);
                payModeAdapter.notifyDataSetChanged();
                payModeAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Selection is kept in the adapter through selectMode; getChosenPayMode
                        // reads it back from the shared payModes list via isChoose.
                        payModeAdapter.selectMode(pos);
                    }
                });
            }
        });
    }

    /**
     * 请求支付密钥
     */
    private void requestPaySecret(final String tradePw) {
        // The config value fetched for this key becomes payKey in submitPay, where it only enters
        // the signature and is not itself sent.
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.polystone.validate.sign.secret");
        ApiClient.getWithParams(this, "支付密钥", "https://api.shop.example/gateway/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                ResultInfo resultInfo = ApiClient.parseResponse(MallPayModeListActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                    return;
                }
                String data = resultInfo.getData();
                if (ValidateUtils.isBlank(data)) {
                    dismissLoadingDialog();
                    return;
                }
                // The loading dialog stays up on this path; submitPay's own callbacks show and
                // dismiss it again.
                submitPay(tradePw, data);
            }

        });
    }

    /**
     * 加载会员信息
     */
    private void loadVipInfo() {
        // Every failure path, including a network error, a non-OK reply, level 0 or a missing
        // shop, ends in showNotVipDialog and logout.
        ApiClient.getWithParams(this, "会员信息", "https://api.shop.example/gateway/acct/vip/info", null, new StringRequestListener() {
            @Override
            public void onError(HttpResponse<String> response) {
                showNotVipDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.logInfo("会员信息返回结果：" + json);
                ResultInfo resultInfo = ApiClient.parseResponse(MallPayModeListActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    showNotVipDialog();
                    return;
                }
                VipInfo vipInfo = JsonUtils.fromJson(resultInfo.getData(), VipInfo.class);
                if (vipInfo != null && vipInfo.getLv() > 0) {
                    UserAgent userAgent = AgentNavigator.getUserAgent(MallPayModeListActivity.this);
                    AgentMall shop = userAgent.getShop();
                    if (shop == null) {
                        showNotVipDialog();
                        return;
                    }
                    // The fetched level is written into the cached agent and saved back under
                    // "user_agent_json" so later reads of the stored agent see the new level.
                    shop.setLv(vipInfo.getLv());
                    PrefsHelper.putPref(MallPayModeListActivity.this, "user_agent_json", JsonUtils.toJson(userAgent));
                    dismissLoading();
                    goToPayResult();
                } else {
                    showNotVipDialog();
                }
            }
        });
    }

    private void dismissLoading() {
        if (processingDialog != null) {
            processingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (processingDialog == null) {
            processingDialog = DialogUtils.createLoadingDialog(this, "处理中...");
        }
        processingDialog.show();
    }

    private void showNotVipDialog() {
        ToastUtils.showLongToast(this, "您已成为会员，请重新登录");
        AgentNavigator.logout(this, processingDialog);
    }

    /**
     * 提交支付
     *
     * @param tradePwd 交易密码
     * @param payKey   支付密钥
     */
    private void submitPay(String tradePwd, String payKey) {
        // Final copy of the computed status so the anonymous callback below can choose how to
        // finish.
        final int resultPayType;
        int payType = getChosenPayMode().getPayType();
        int payStatus = payType;
        // With a points discount the status becomes the method times ten, e.g. WeChat (3) with 20
        // points is sent as 30; without a discount it equals payType.
        if (discountIntegral > 0) {
            if (payType == 1) {
                payStatus = 10;
            } else if (payType == 2) {
                payStatus = 20;
            } else if (payType == 3) {
                payStatus = 30;
            }
        }
        resultPayType = payStatus;
        // Formatted to two decimals once and reused in both the signature and the amount
        // parameter, so the two always match, e.g. 100.0 minus 20 gives "80.00".
        final String amount = NumberFormatter.formatDecimal(orderMoney - discountIntegral, 2);
        // Fields are joined with "|" in a fixed order, e.g. "A1|3|30|80.00|<payKey>"; changing the
        // order or any value breaks the signature.
        String signPart = orderNo + "|" + tradeType + "|" + payStatus + "|" + amount + "|" + payKey;
        // 加签
        String signature = SignUtil.sign(signPart, "utf-8");
        LogUtils.log("signature:" + signature);
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("paymentType", String.valueOf(payStatus));
        params.put("amount", amount);
        params.put("signature", signature);
        params.put("tradePwd", tradePwd);
        params.put("integral", String.valueOf(discountIntegral));
        ApiClient.postWithParams(this, "支付", "https://api.shop.example/gateway/public/h5/order/pay/v2/new", params, new StringRequestListener() {
            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(MallPayModeListActivity.this, "支付失败");
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.logInfo("支付返回结果：" + json);
                ResultInfo resultInfo = ApiClient.parseResponse(MallPayModeListActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(MallPayModeListActivity.this, resultInfo.getErrorMsg(), "支付失败");
                    return;
                }
                String data = resultInfo.getData();
                // The data is the Alipay order string for 2/20 and the WeChat request JSON for
                // 3/30; for balance payment (1/10) it is not read.
                if (resultPayType == 2 || resultPayType == 20) {
                    payByAlipay(data);
                } else if (resultPayType == 3 || resultPayType == 30) {
                    payByWeChat(data);
                } else if (resultPayType == 1 || resultPayType == 10) {
                    onPaySuccess();
                }
            }
        });
    }

    /**
     * 取消支付
     */
    private void onCancelPay() {
        dismissLoading();
        // Only a settle-flow order whose goodsType is neither 6 nor 4 also opens the order list at
        // status 0 before finishing; both branches report result code 103.
        if (isFromSettle && goodsType != 6 && goodsType != 4) {
            Intent intent = new Intent(this, MallOrderActivity.class);
            intent.putExtra("orderStatus", 0);
            intent.putExtra("canClickBack", true);
            startActivity(intent);
            setResult(103);
            finish();
        } else {
            setResult(103);
            finish();
        }
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        // Reached from the balance reply, the Alipay handler and the WeChat broadcast. Membership
        // purchases wait 2000 ms under the processing dialog before loadVipInfo reads the new
        // level.
        if (goodsType == 6) {
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadVipInfo();
                }
            }, 2000);
        } else {
            goToPayResult();
        }
    }

    /**
     * 跳转到支付结果
     */
    private void goToPayResult() {
        // goodsType 6 confirms in a non-cancelable dialog and returns RESULT_OK; other types hand
        // orderNo, orderTime and goodsType to the result screen and finish with RESULT_OK.
        dismissLoading();
        if (goodsType == 6) {
            new AlertDialogBuilder(this).setMessage("购买成功", true)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).setCancelable(false).show();
        } else {
            Intent intent = new Intent(this, MallPayResultActivity.class);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("orderTime", orderTime);
            intent.putExtra("goodsType", goodsType);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Created as a field of the activity, so handleMessage runs on the main thread and can touch
     * the UI; what 1 carries the Alipay result map from payByAlipay.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Only resultStatus "9000" leads to onPaySuccess; every other status shows the
                // same failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    onPaySuccess();
                } else {
                    ToastUtils.showShortToast(MallPayModeListActivity.this, "支付失败");
                }
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void payByAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result map
        // is posted back through payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MallPayModeListActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.log(result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void payByWeChat(String json) {
        try {
            // Each request field is copied from the server JSON with optString, so a missing key
            // becomes an empty string; a parse failure is only printed, with no message to the
            // user. The outcome arrives later through payResultReceiver.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            JSONObject object = new JSONObject(json);
            PayReq req = new PayReq();
            req.appId = object.optString("appid");
            req.partnerId = object.optString("partnerid");
            req.prepayId = object.optString("prepayid");
            req.packageValue = object.optString("package");
            req.nonceStr = object.optString("noncestr");
            req.timeStamp = object.optString("timestamp");
            req.sign = object.optString("sign");
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_bg), ContextCompat.getColor(this, R.color.title_bar_bg), true);
        setTitleBar("选择支付方式", true);
        loadingView = findViewById(R.id.mall_pay_mode_list_loading_view);
        cancelPayLayout = findViewById(R.id.mall_pay_mode_list_cancel_pay);
        confirmPayButton = findViewById(R.id.mall_pay_mode_list_confirm_pay);

        payModeList = findViewById(R.id.mall_pay_mode_list_pay_mode);
        payModeList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        confirmPayButton.setOnClickListener(this);
        cancelPayLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password screen's code 303 with RESULT_OK continues; its "psw" extra becomes
        // tradePwd for requestPaySecret.
        if (requestCode == 303) {
            if (resultCode == RESULT_OK) {
                String psw = data.getStringExtra("psw");
                requestPaySecret(psw);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_pay_mode_list_confirm_pay:
                onConfirmPay();
                break;
            case R.id.mall_pay_mode_list_cancel_pay:
                showCancelPayDialog();
                break;
        }
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errCode reads as -1 and shows the failure toast; codes other than 0, -1
            // and -2 are ignored.
            int errCode = intent.getIntExtra("errCode", -1);//0成功 -1失败 -2取消
            LogUtils.log("广播接收到微信支付结果errCode:" + errCode);
            switch (errCode) {
                case 0://成功
                    onPaySuccess();
                    break;
                case -1://失败
                    ToastUtils.showShortToast(MallPayModeListActivity.this, "支付失败");
                    break;
                case -2://取消
                    ToastUtils.showShortToast(MallPayModeListActivity.this, "支付取消");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initParams so the receiver does not outlive the activity.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the same cancel dialog as the cancel layout, so leaving
        // always goes through onCancelPay.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            showCancelPayDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
