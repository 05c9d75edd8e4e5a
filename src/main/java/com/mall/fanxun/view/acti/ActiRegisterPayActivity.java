/*
 * Runs the payment flow for a partner application. initParams reads the type, fee and phone from
 * the launch extras and registers payResultReceiver for WeChat results; onDestroy unregisters it.
 * The first pay tap calls applyNewAgent, which creates an order, or finishes at once for type 4.
 * After orderNo is stored, orderCreated makes later taps go straight to loadPayMethods. Picking a
 * method fetches a signing secret, submitPayOrder signs and posts the order, and its reply
 * launches Alipay or WeChat. A success from either SDK ends in onPaySuccess.
 */
package com.mall.fanxun.view.acti;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PayModeAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.alipay.sdk.app.PayTask;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.PayMode;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import response.HttpResponse;
import app.net.request.HttpRequest;
import broadcast.LocalBroadcastHelper;
import listener.OnItemClickListener;
import alipay.PayResult;
import crypto.SignUtil;
import dialog.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动合伙人注册支付页面
 */
public class ActiRegisterPayActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 终端类型
     */
    private int agentType;

    /**
     * 费用
     */
    private double money;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 订单号
     */
    private String orderNo = "";

    /**
     * 是否创建订单
     */
    private boolean orderCreated = false;

    /**
     * 金额
     */
    private TextView moneyView;

    /**
     * 支付按钮
     */
    private TextView payButton;

    /**
     * 权益描述
     */
    private TextView agreementView;

    /**
     * 加载弹窗
     */
    private Dialog progressDialog;

    /**
     * 支付方式选择弹窗
     */
    private Dialog payModeDialog;

    /**
     * 支付方式列表
     */
    private RecyclerView payModeList;


    @Override
    protected int getLayoutId() {
        return 2131427357;
    }

    @Override
    protected void initParams() {
        // getExtras must not be null, so the screen has to be started with extras. Missing keys
        // fall back to type 1, a fee of 0 and an empty phone.
        Bundle bundle = getIntent().getExtras();
        agentType = bundle.getInt("agentType", 1);
        money = bundle.getDouble("money", 0);
        phone = bundle.getString("phone", "");
        // moneyView is written here, so initView must have bound it before this runs. The receiver
        // registered next listens for the "wxPayResultReceiver" action and is removed in
        // onDestroy.
        moneyView.setText("¥" + NumberFormatter.formatDecimal(money, 2));
        // 注册广播,支付结束时调用
        LocalBroadcastHelper.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("wxPayResultReceiver"));
    }

    @Override
    protected void loadData() {
        // 加载合伙人入驻权益
        loadRegisterRights();
    }

    @Override
    protected void initListener() {
        payButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        int bgColor = ContextCompat.getColor(this, 2131034168);
        int titleColor = ContextCompat.getColor(this, 2131034384);
        setStatusBar(bgColor, titleColor, true);
        setTitleBar("闪电宝合伙人支付", true);
        moneyView = findViewById(R.id.id_acti_register_pay_money_view);
        payButton = findViewById(R.id.id_acti_register_pay_button);
        agreementView = findViewById(R.id.id_acti_register_pay_agreement_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_acti_register_pay_button:
                if (orderCreated) { // 已经创建了订单号之后，再次确认支付时不需要在申请
                    // 加载支付方式
                    loadPayMethods();
                } else {
                    // First tap: this creates the order, and on success it continues to
                    // loadPayMethods by itself.
                    applyNewAgent();
                }
                break;
        }
    }

    /**
     * 申请新代理商
     */
    private void applyNewAgent() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // agentType picks the zd/dk pair sent to the apply endpoint: 1 sends zd=1 and dk=0, 2
        // sends zd=0 and dk=2, and 4 sends zd=0 and dk=1. Any other type sends only the phone.
        switch (agentType) {
            case 1:
                params.put("zd", "1");
                params.put("dk", "0");
                break;
            case 2:
                params.put("zd", "0");
                params.put("dk", "2");
                break;
            case 4:
                params.put("zd", "0");
                params.put("dk", "1");
                break;
        }
        ApiClient.postWithParams(this, "申请另一个代理商", "http://api.shop.example/platform/h5/apply", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The loading dialog from onStart stays up only on the path that continues to
                // loadPayMethods, which shows it again; every path that stops here dismisses it.
                String content = response.body();
                LogUtils.logInfo("申请另一个代理商返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRegisterPayActivity.this, content, false);
                boolean isOK = resultInfo.isOK();
                if (!isOK) {
                    dismissLoadingDialog();
                    ApiClient.showToast(ActiRegisterPayActivity.this, resultInfo.getErrorMsg(), "目前无法申请");
                    return;
                }
                // Type 4 needs no payment, so an accepted application goes straight to the success
                // handling.
                if (agentType == 4) { // 直接完成
                    dismissLoadingDialog();
                    // 支付成功回调
                    onPaySuccess();
                } else { // 其它继续支付
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.getData());
                        // optString returns an empty string when "orderNo" is absent, and the
                        // blank check below rejects that. A data value that isn't a JSON object
                        // throws and is caught.
                        orderNo = jsonObject.optString("orderNo");
                        if (!ValidateUtils.isBlank(orderNo)) {
                            // Once set, a later tap, for example after the pay-mode dialog was
                            // closed, reuses this orderNo instead of applying again.
                            orderCreated = true;
                            // 加载支付方式
                            loadPayMethods();
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showLongToast(ActiRegisterPayActivity.this, "目前无法申请");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                }
            }
        });
    }

    /**
     * 加载合伙人入驻权益
     */
    private void loadRegisterRights() {
        Map<String, String> params = new HashMap<>();
        // The text fetched with this key replaces agreementView's text only when the result is OK
        // and not blank; otherwise the layout text stays.
        params.put("key", "com.polystone.act.describe");
        ApiClient.getWithParams(this, "活动注册权益", "http://api.shop.example/platform/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String content = response.body();
                LogUtils.logInfo("活动注册权益返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRegisterPayActivity.this, content, false);
                boolean isOK = resultInfo.isOK();
                if (!isOK) {
                    return;
                }
                String data = resultInfo.getData();
                if (!ValidateUtils.isBlank(data)) {
                    agreementView.setText(data);
                }
            }
        });
    }

    /**
     * 加载支付方式
     */
    private void loadPayMethods() {
        // No query parameters are sent; the method list comes back in the data field and is parsed
        // as an array of PayMode.
        ApiClient.getWithParams(this, "支付方式列表", "http://api.shop.example/platform/public/pay/method", null, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String content = response.body();
                LogUtils.logInfo("支付方式列表返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRegisterPayActivity.this, content, false);
                boolean isOK = resultInfo.isOK();
                if (!isOK) {
                    ApiClient.showToast(ActiRegisterPayActivity.this, resultInfo.getErrorMsg(), "抱歉，目前无法支付");
                    return;
                }
                List<PayMode> payModes = JsonUtils.parseArray(resultInfo.getData(), PayMode[].class);
                // When the parsed list is empty, no dialog appears and the tap ends with the
                // loading dialog already closed.
                if (!ValidateUtils.isListEmpty(payModes)) {
                    // 展示选择支付方式弹窗
                    showPayModeDialog(payModes);
                }
            }
        });
    }

    /**
     * 获取支付密钥
     *
     * @param paymentType 支付方式 2 支付宝；3 微信
     */
    private void fetchPaySecret(final int paymentType) {
        Map<String, String> params = new HashMap<>();
        // This key returns the secret that submitPayOrder puts into the signed string. The secret
        // itself is not sent with the pay request, only the signature built from it.
        params.put("key", "com.polystone.validate.sign.secret");
        ApiClient.getWithParams(this, "支付密钥", "http://api.shop.example/platform/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // On success the loading dialog is left open while submitPayOrder's request takes
                // over; both failure returns dismiss it.
                String content = response.body();
                LogUtils.logInfo("支付密钥返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRegisterPayActivity.this, content, false);
                boolean isOK = resultInfo.isOK();
                if (!isOK) {
                    dismissLoadingDialog();
                    return;
                }
                String secret = resultInfo.getData();
                if (ValidateUtils.isBlank(secret)) {
                    dismissLoadingDialog();
                    return;
                }
                submitPayOrder(paymentType, secret);
            }
        });
    }

    /**
     * 关闭加载弹窗
     */
    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 提交支付订单
     *
     * @param paymentType 支付方式 2 支付宝；3 微信
     */
    private void submitPayOrder(final int paymentType, String secret) {
        // 订单类型
        int tradeType = 0;
        // agentType 1 maps to tradeType 1 and agentType 2 to tradeType 2; any other type,
        // including 4, keeps tradeType 0.
        if (agentType == 1) {
            tradeType = 1;
        } else if (agentType == 2) {
            tradeType = 2;
        }
        // 根据上面各项生成签名
        String signStr = orderNo + "|" + tradeType + "|" + paymentType + "|" + money + "|" + secret;
        // The signed string joins order number, trade type, payment type, amount and secret with
        // "|". For example, order "A1", trade type 1, Alipay (2), fee 99.0 and secret s give
        // "A1|1|2|99.0|s". The amount uses Java's double-to-string form, the same text sent as the
        // amount parameter, so the signed text and the parameter match.
        String signature = SignUtil.sign(signStr, "utf-8");
        LogUtils.log("signature:" + signature);
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("paymentType", String.valueOf(paymentType));
        params.put("amount", String.valueOf(money));
        params.put("signature", signature);
        ApiClient.postWithParams(this, "支付信息", "http://api.shop.example/platform/public/h5/order/pay/v2/new", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(ActiRegisterPayActivity.this, "支付失败");
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String content = response.body();
                LogUtils.logInfo("支付信息返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRegisterPayActivity.this, content, false);
                boolean isOK = resultInfo.isOK();
                if (!isOK) {
                    ApiClient.showToast(ActiRegisterPayActivity.this, resultInfo.getErrorMsg(), "支付失败");
                    return;
                }
                String data = resultInfo.getData();
                // For type 2 the data is passed on as an Alipay order string, and for type 3 it is
                // read as a JSON object of WeChat fields. Any other type launches nothing.
                if (paymentType == 2) { // 支付宝支付
                    // 调起支付宝支付
                    startAliPay(data);
                } else if (paymentType == 3) { // 微信支付
                    // 调起微信支付
                    startWeChatPay(data);
                }
            }
        });
    }

    /**
     * 广播接收器：用于接收微信支付回调
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 微信支付结果
            int errCode = intent.getIntExtra("errCode", -1);
            LogUtils.log("广播接收到微信支付结果errCode:" + errCode);
            // A missing errCode extra reads as -1 and is shown as a failure. Codes other than 0,
            // -1 and -2 are ignored without a message.
            switch (errCode) {
                case 0: // 支付成功
                    onPaySuccess();
                    break;
                case -1: // 支付错误
                    ToastUtils.showShortToast(ActiRegisterPayActivity.this, "支付失败");
                    break;
                case -2: // 用户取消
                    ToastUtils.showShortToast(ActiRegisterPayActivity.this, "支付取消");
                    break;
            }
        }
    };

    /**
     * 支付成功处理
     */
    private void onPaySuccess() {
        // Used by the type 4 path, the Alipay handler and the WeChat receiver. It opens the result
        // screen with agentType, then sets RESULT_OK before finishing so that the caller receives
        // it.
        dismissLoading();
        Intent intent = new Intent(ActiRegisterPayActivity.this, ActiRegisterPayResultActivity.class);
        intent.putExtra("agentType", agentType);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 展示支付方式选择弹窗
     *
     * @param payModes 支付方式
     */
    private void showPayModeDialog(final List<PayMode> payModes) {
        // The dialog and its RecyclerView are built once and reused. Each call only sets a new
        // adapter for the latest list, so repeated taps don't stack dialogs.
        if (payModeDialog == null) {
            View dialogView = getLayoutInflater().inflate(2131427656, null);
            payModeList = dialogView.findViewById(R.id.id_dialog_pay_mode_list);
            payModeList.setLayoutManager(new LinearLayoutManager(this));
            payModeDialog = DialogUtils.createDialog(this, dialogView, 0, 0);
        }
        PayModeAdapter payModeAdapter = new PayModeAdapter(this, payModes);
        payModeList.setAdapter(payModeAdapter);
        // 点击事件
        payModeAdapter.setOnItemClickListener(new OnItemClickListener() {
            // 调用支付接口
            @Override
            public void onItemClick(View v, int position) {
                // 关闭支付方式弹窗
                payModeDialog.dismiss();
                // position indexes the same list that was handed to the adapter. The chosen mode's
                // pay type is carried through fetchPaySecret into submitPayOrder.
                PayMode payMode = payModes.get(position);
                // 获取支付密钥
                fetchPaySecret(payMode.getPayType());
            }
        });
        payModeDialog.show();
    }

    /**
     * 支付宝直接调用
     *
     * @param orderInfo 订单信息
     */
    private void startAliPay(final String orderInfo) {
        // 异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
                // map is handed back through payHandler with what = 1.
                PayTask aliPay = new PayTask(ActiRegisterPayActivity.this);
                Map<String, String> result = aliPay.payV2(orderInfo, true);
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
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and can touch views and finish the activity.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付宝支付结果
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only a resultStatus of "9000" counts as success; every other status shows
                    // the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else {
                        ToastUtils.showShortToast(ActiRegisterPayActivity.this, "支付失败");
                    }
                    break;
            }
        }
    };

    /**
     * 微信支付直接调用
     *
     * @param data 参数信息
     */
    private void startWeChatPay(String data) {
        try {
            // The SDK instance is registered with the app id before the request is sent; the
            // request's own appId is taken from the server data.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(ActiRegisterPayActivity.this, "WX_APP_ID_PLACEHOLDER", false);
            wxapi.registerApp("WX_APP_ID_PLACEHOLDER");

            // Each PayReq field is copied from the matching lower-case key in the server JSON, and
            // optString gives an empty string for a missing key. The payment outcome does not come
            // back here but through payResultReceiver.
            JSONObject jsonObject = new JSONObject(data);
            PayReq request = new PayReq();
            request.appId = jsonObject.optString("appid");
            request.partnerId = jsonObject.optString("partnerid");
            request.prepayId = jsonObject.optString("prepayid");
            request.packageValue = jsonObject.optString("package");
            request.nonceStr = jsonObject.optString("noncestr");
            request.timeStamp = jsonObject.optString("timestamp");
            request.sign = jsonObject.optString("sign");

            wxapi.sendReq(request);
        } catch (Exception e) {
            // Malformed data is only logged; no toast appears, and the loading dialog was already
            // dismissed in submitPayOrder.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除广播：获取支付结果广播
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(payResultReceiver);
    }
}
