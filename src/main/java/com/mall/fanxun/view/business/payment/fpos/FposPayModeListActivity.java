/*
 * Lets the user pick a payment mode for an existing order and pay it by balance (type 1), Alipay
 * (type 2) or WeChat (type 3). Loading runs as a chain: the balance is fetched first, then the
 * list of pay modes, with type 1 chosen by default. Paying runs as a chain too: balance payment
 * checks that a trade password is set and collects it through CheckTradePswActivity (request 303),
 * while Alipay and WeChat go straight to fetchPaySecret with an empty password. fetchPaySecret
 * gets the signing secret and then requestPay posts the signed order. requestPay then either
 * finishes a balance payment or hands the returned data to the Alipay or WeChat SDK, whose results
 * come back through payHandler or the local broadcast receiver. Both the back key and the close
 * view ask for confirmation before the screen is closed with result 103.
 */
package com.mall.fanxun.view.business.payment.fpos;

import android.app.Activity;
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
import com.mall.fanxun.entity.MallPayMode;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mine.setting.ModTradePswActivity;
import com.mall.fanxun.view.mine.withdraw.CheckTradePswActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.adapter.PayModeAdapter2;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;
import broadcast.LocalBroadcastHelper;
import listener.OnItemClickListener;
import alipay.PayResult;
import crypto.SignUtil;
import dialog.AlertDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * FPOS支付方式选择页面
 * 选择支付方式并完成支付
 */
public class FposPayModeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private Dialog dialog;
    private TextView payButton;
    /**
     * Order amount from the "orderMoney" extra, defaulting to 0; it is compared with the balance
     * and is part of the signed string.
     */
    private double orderMoney;
    private String orderNo;
    /**
     * Passed on unchanged to FposPayResultActivity for display.
     */
    private long orderTime;
    /**
     * Comes from the "tradeType" extra, or -1 when the extra is absent, and is both signed and
     * sent.
     */
    private int tradeType;
    /**
     * Selection state lives on the items themselves through setChoose/isChoose; getSelectedPayMode
     * scans this list to find it.
     */
    private List<MallPayMode> payModes;
    private PayModeAdapter2 payModeAdapter;
    private LinearLayout closeLayout;
    private LinearLayout loadingLayout;
    private RecyclerView payModeList;
    /**
     * Account balance from loadBalance; it stays 0 until a non-negative value has been parsed.
     */
    private double balance = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_pay_mode_list;
    }

    @Override
    protected void initParams() {
        orderMoney = getIntent().getDoubleExtra("orderMoney", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        orderTime = getIntent().getLongExtra("orderTime", 0);
        tradeType = getIntent().getIntExtra("tradeType", -1);
        // The receiver is registered here and unregistered in onDestroy, so it is only active
        // while this screen exists.
        LocalBroadcastHelper.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("wxPayResultReceiver"));
    }

    @Override
    protected void loadData() {
        loadBalance();
    }

    @Override
    protected void initListener() {
        // The views are assigned in initView, so initView has to run before this method.
        payButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.dark_blue_3), ContextCompat.getColor(this, R.color.red_1), true);
        setTitleBar("选择支付方式", true);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_view);
        closeLayout = (LinearLayout) findViewById(R.id.close_view);
        payButton = (TextView) findViewById(R.id.pay_view);
        payModeList = (RecyclerView) findViewById(R.id.recycler_view);
        payModeList.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 302) {
        } else if (requestCode == 303) {
            // 检查交易密码完成后
            if (resultCode == Activity.RESULT_OK) {
                String tradePsw = data.getStringExtra("psw");
                fetchPaySecret(tradePsw);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_view:
                submitPay();
                break;
            case R.id.close_view:
                showCancelPayDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 取消支付确认弹窗
     */
    private void showCancelPayDialog() {
        new AlertDialogBuilder(this).setMessage("是否取消支付？", true)
                .setPositiveButton("取消支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCancelPay();
                    }
                }).setNegativeButton("继续支付", null).show();
    }

    /**
     * 提交支付
     */
    private void submitPay() {
        MallPayMode payMode = getSelectedPayMode();
        if (payMode == null) {
            ToastUtils.show(this, "请选择支付方式");
            return;
        }
        // 判断余额支付是否超额
        if (payMode.getPayType() == 1 && balance < orderMoney) {
            ToastUtils.show(this, "余额不足");
            return;
        }
        if (payMode.getPayType() == 1) {
            // 余额支付需要检查交易密码
            checkTradePassword();
        } else if (payMode.getPayType() == 2
                || payMode.getPayType() == 3) {
            // Alipay and WeChat skip the password, so an empty string is sent as tradePwd.
            fetchPaySecret("");
        }
    }

    /**
     * 检查交易密码
     */
    private void checkTradePassword() {
        ApiClient.getWithParams(this, "检查是否设置交易密码", "https://api.shop.example/polystone/personal/trade/pwd/check", null,
                new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        // The loading dialog shown in onProgress is closed before the reply is
                        // handled, whichever branch follows.
                        dismissLoadingDialog();
                        String resultStr = response.getBody();
                        LogUtils.i("检查是否设置交易密码返回结果：" + resultStr);
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                FposPayModeListActivity.this, resultStr, false);
                        if (!resultInfo.isOK()) {
                            return;
                        }
                        // The data "false" means no trade password has been set; the user is
                        // offered the page to set one, and this payment attempt does not continue.
                        if ("false".equals(resultInfo.getData())) {
                            // 未设置交易密码
                            new AlertDialogBuilder(FposPayModeListActivity.this).setTitle("提示")
                                    .setMessage("您还未设置交易密码", true)
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(FposPayModeListActivity.this,
                                                    ModTradePswActivity.class);
                                            intent.putExtra("phone", AgentNavigator.getAgentPhone(
                                                    FposPayModeListActivity.this));
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else {
                            // 已设置交易密码，跳转到交易密码检查页面
                            Intent intent = new Intent(FposPayModeListActivity.this,
                                    CheckTradePswActivity.class);
                            // Request code 303 connects this screen to the branch in
                            // onActivityResult that goes on with the payment.
                            startActivityForResult(intent, 303);
                            overridePendingTransition(R.anim.anim_bottom_in, 0);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                });
    }

    /**
     * 加载余额信息
     */
    private void loadBalance() {
        ApiClient.getWithParams(this, "余额信息", "https://api.shop.example/polystone/mall/h5/cart/pay/balance", null,
                new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String resultStr = response.getBody();
                        LogUtils.i("余额信息返回结果：" + resultStr);
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                FposPayModeListActivity.this, resultStr, false);
                        if (!resultInfo.isOK()) {
                            return;
                        }
                        try {
                            // Only a non-negative parsed balance is stored before pay modes are
                            // loaded; data that cannot be parsed still loads pay modes, with
                            // balance left at 0.
                            double parsedBalance = Double.parseDouble(resultInfo.getData());
                            if (parsedBalance >= 0) {
                                balance = parsedBalance;
                                loadPayModes();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadPayModes();
                        }
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        // The loading view stays up through this request and loadPayModes, which
                        // hides it once a non-empty list has been received.
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 加载支付方式列表
     */
    private void loadPayModes() {
        ApiClient.getWithParams(this, "商城支付方式列表", "https://api.shop.example/polystone/mall/h5/cart/pay/method", null,
                new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String resultStr = response.getBody();
                        LogUtils.i("商城支付方式列表返回结果：" + resultStr);
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                FposPayModeListActivity.this, resultStr, false);
                        if (!resultInfo.isOK()) {
                            return;
                        }
                        payModes = JsonUtils.parseArray(resultInfo.getData(), MallPayMode[].class);
                        if (!ValidateUtils.isEmpty(payModes)) {
                            loadingLayout.setVisibility(View.GONE);
                            // 默认选中余额支付
                            for (MallPayMode payMode : payModes) {
                                if (payMode.getPayType() == 1) {
                                    payMode.setChoose(true);
                                    break;
                                }
                            }
                            payModeAdapter = new PayModeAdapter2(FposPayModeListActivity.this, payModes, true);
                            payModeList.setAdapter(payModeAdapter);
                            // The adapter receives the balance that loadBalance stored before this
                            // request was started.
                            payModeAdapter.setBalance(balance);
                            payModeAdapter.notifyDataSetChanged();
                            payModeAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    // Selection changes only through the adapter's selectMode,
                                    // which getSelectedPayMode then reads back from the items.
                                    payModeAdapter.selectMode(position);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 选中的支付方式
     *
     * @return 支付方式
     */
    private MallPayMode getSelectedPayMode() {
        // Returns null when pay modes have not loaded yet or none is chosen; otherwise it returns
        // the first chosen item in list order.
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
     * 获取支付密钥
     *
     * @param tradePsw 交易密码
     */
    private void fetchPaySecret(final String tradePsw) {
        Map<String, String> param = new HashMap<>();
        // This config key asks the server for the secret that requestPay appends to the signed
        // string.
        param.put("key", "com.polystone.validate.sign.secret");

        ApiClient.getWithParams(this, "支付密钥", "https://api.shop.example/polystone/public/h5/config", param,
                new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String resultStr = response.getBody();
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                FposPayModeListActivity.this, resultStr, false);
                        if (!resultInfo.isOK()) {
                            dismissLoadingDialog();
                            return;
                        }
                        String paySecret = resultInfo.getData();
                        if (ValidateUtils.isEmptyString(paySecret)) {
                            dismissLoadingDialog();
                            return;
                        }
                        // The loading dialog is left open on success, so it covers this request
                        // and the payment request that follows; every failure path here closes it.
                        requestPay(tradePsw, paySecret);
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        // Shown here, and closed either in this callback's failure paths or in
                        // requestPay's callbacks.
                        showLoadingDialog();
                    }
                });
    }

    /**
     * 关闭弹窗
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 请求支付
     *
     * @param tradePsw     交易密码
     * @param paySecretKey 支付密钥
     */
    private void requestPay(String tradePsw, String paySecretKey) {
        // The pay type is read again from the current selection, so it needs a chosen mode;
        // submitPay has already checked that one exists.
        int payModeType = getSelectedPayMode().getPayType();
        // The signed fields are joined with "|" in a fixed order. For example, orderNo A1,
        // tradeType 4, pay type 3, amount 12.5 and secret S give "A1|4|3|12.5|S". The amount is
        // turned into text the same way here and in the "amount" parameter, so both read "12.5",
        // or "100.0" for 100.
        String signStr = orderNo + "|" +
                tradeType + "|" +
                payModeType + "|" +
                orderMoney + "|" +
                paySecretKey;
        String signature = SignUtil.sign(signStr, "utf-8");
        LogUtils.d("signature:" + signature);

        Map<String, String> param = new HashMap<>();
        param.put("orderNo", orderNo);
        param.put("tradeType", String.valueOf(tradeType));
        param.put("paymentType", String.valueOf(payModeType));
        // Uses the same double-to-text conversion as the signed string, so the sent amount and the
        // signed amount match.
        param.put("amount", String.valueOf(orderMoney));
        param.put("signature", signature);
        param.put("tradePwd", tradePsw);

        ApiClient.postWithParams(this, "支付信息", "https://api.shop.example/polystone/public/h5/order/pay/v2/new", param,
                new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        String resultStr = response.getBody();
                        LogUtils.i("支付信息返回结果：" + resultStr);
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                FposPayModeListActivity.this, resultStr, false);
                        if (!resultInfo.isOK()) {
                            ApiClient.showToast(
                                    FposPayModeListActivity.this, resultInfo.getErrorMsg(), "支付失败");
                            return;
                        }
                        String payData = resultInfo.getData();
                        // payData is the Alipay order string for type 2 and a JSON object for type
                        // 3; type 1 needs no further step once the server has accepted it.
                        if (payModeType == 2) {
                            // 支付宝支付
                            startAliPay(payData);
                        } else if (payModeType == 3) {
                            // 微信支付
                            startWeChatPay(payData);
                        } else if (payModeType == 1) {
                            // 余额支付完成
                            paySuccess();
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        // A transport error ends this attempt with a toast; the user can press pay
                        // again.
                        ToastUtils.show(FposPayModeListActivity.this, "支付失败");
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                });
    }

    /**
     * 取消支付
     */
    private void onCancelPay() {
        dismissDialog();
        // Returns result code 103 to the screen that started this one, so it can tell a cancelled
        // payment from RESULT_OK.
        setResult(103);
        finish();
    }

    /**
     * 支付完成
     */
    private void paySuccess() {
        dismissDialog();
        // Opens the result screen with the order number and time, then reports RESULT_OK to the
        // caller and closes this screen.
        Intent intent = new Intent(this, FposPayResultActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderTime", orderTime);
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo 订单签名信息
     */
    private void startAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(FposPayModeListActivity.this);
                Map<String, String> result = aliPay.payV2(orderInfo, true);
                LogUtils.d(result.toString());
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
     * 处理支付宝支付结果
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only the status string "9000" counts as success; any other status shows
                    // "支付失败" and keeps the screen open for another try.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        ToastUtils.show(FposPayModeListActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 微信支付
     *
     * @param payInfo 微信支付参数
     */
    private void startWeChatPay(String payInfo) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            // The PayReq fields are taken from the server JSON by key; optString yields an empty
            // string for a missing key, and JSON that cannot be parsed ends in the failure toast.
            JSONObject jsonObject = new JSONObject(payInfo);
            PayReq request = new PayReq();
            request.appId = jsonObject.optString("appid");
            request.partnerId = jsonObject.optString("partnerid");
            request.prepayId = jsonObject.optString("prepayid");
            request.packageValue = jsonObject.optString("package");
            request.nonceStr = jsonObject.optString("noncestr");
            request.timeStamp = jsonObject.optString("timestamp");
            request.sign = jsonObject.optString("sign");
            // The WeChat result does not come back here; it arrives through payResultReceiver as a
            // local broadcast.
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, "支付失败");
        }
    }

    /**
     * 接收微信支付结果
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // errCode defaults to -1 when the extra is absent; codes other than the three listed
            // are ignored and the screen stays open.
            int errCode = intent.getIntExtra("errCode", -1);
            LogUtils.d("广播接收到微信支付结果errCode:" + errCode);
            switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    paySuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.show(FposPayModeListActivity.this, "支付取消");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    ToastUtils.show(FposPayModeListActivity.this, "支付失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initParams so the receiver does not outlive this screen.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the cancel confirmation, so leaving always goes
        // through onCancelPay and result 103.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelPayDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
