/*
 * Runs the paid sign-up flow for one agent type. The type comes from the launching Intent: 1 and 2
 * need payment, 4 is free. A tap on the action button first posts an apply request. For types 1
 * and 2 that request returns an order number, and the flow continues through the pay-method list,
 * the chosen mode, the sign secret, and a signed pay request. The server's reply is then handed to
 * the Alipay SDK (mode 2) or the WeChat SDK (mode 3). Alipay reports back through payHandler and
 * WeChat through a local broadcast; either success ends in goToResult. The loading dialog is
 * shared and stays up across chained requests until the last one dismisses it.
 */
package com.mall.fanxun.view.login;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.PayMode;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.PayModeAdapter;
import broadcast.LocalBroadcastHelper;
import app.net.callback.StringRequestListener;
import crypto.SignUtil;
import dialog.DialogUtils;
import listener.OnItemClickListener;
import response.HttpResponse;
import alipay.PayResult;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import org.json.JSONObject;

public class RegisterPayActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 句柄
    private TextView titleText;
    private TextView subtitleText;
    private TextView feeText;
    private TextView rightsText;
    private TextView actionButton;
    private RecyclerView payModeList;

    private Dialog progressDialog;
    private Dialog payModeDialog;

    private LinearLayout backLayout;

    // 数据
    private int agentType;
    /**
     * Phone number from the launching Intent, sent as the "phone" parameter of the apply request.
     */
    private String phone;
    /**
     * Fee from the Intent, 0 when absent. Shown with two decimals and reused unchanged as the
     * signed "amount" value.
     */
    private double money;
    /**
     * Starts empty and is filled only from the apply reply. requestPay sends and signs it, so it
     * must be set before any payment is requested.
     */
    private String orderNo = "";
    /**
     * Set once an order number has been received. After that, the action button skips the apply
     * request and reopens the pay-method list, so a second tap does not apply again.
     */
    private boolean orderCreated = false;

    /**
     * 微信支付结果接收广播
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {

        // A missing "errCode" extra reads as -1, so it shows the same failure toast as a reported
        // failure. Codes other than 0, -1 and -2 are ignored.
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("errCode", -1);
            LogUtils.log("广播接收到微信支付结果errCode:" + errCode);
            switch (errCode) {
                case 0:
                    goToResult();
                    break;

                case -1:
                    ToastUtils.showShortToast(RegisterPayActivity.this, "支付失败");
                    break;

                case -2:
                    ToastUtils.showShortToast(RegisterPayActivity.this, "支付取消");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 支付结果处理
     */
    private Handler payHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the raw result map that alipayPay posts with what 1. It is
                    // wrapped in PayResult to read its status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads to the result screen; every other status, including
                    // a cancel, gets the same failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        goToResult();
                    } else {
                        ToastUtils.showShortToast(RegisterPayActivity.this, "支付失败");
                    }

                default:
                    break;
            }
        }
    };

    /**
     * 申请代理商
     */
    private void applyAnotherAgent() {
        // The "zd"/"dk" pair depends on the type: 1 sends 1/0, 2 sends 0/2 and 4 sends 0/1. Any
        // other type sends only "phone".
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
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

            default:
                break;
        }

        ApiClient.postWithParams(this, "申请另一个代理商", "http://api.shop.example/polystone/h5/apply", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("申请另一个代理商返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(RegisterPayActivity.this, result, false);
                // On a failed reply the loading dialog opened in onStart must be closed here,
                // because no later request will close it.
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                    ApiClient.showToast(RegisterPayActivity.this, resultInfo.getErrorMsg(), "目前无法申请");
                    return;
                }

                // 如果是申请卡贷实习生则直接跳转至支付成功
                if (agentType == 4) {
                    // Type 4 has no fee, so no order number is read and the payment steps are
                    // skipped entirely.
                    dismissLoadingDialog();
                    goToResult();
                } else {
                    // 记录订单编号并请求支付方式
                    try {
                        // The data field is a JSON object. A missing "orderNo" reads as empty and
                        // falls into the "目前无法申请" branch; unparsable data lands in the catch and
                        // just closes the dialog.
                        JSONObject object = new JSONObject(resultInfo.getData());
                        orderNo = object.optString("orderNo");
                        if (!ValidateUtils.isBlank(orderNo)) {
                            orderCreated = true;
                            // The loading dialog is left open here; the pay-method request shows
                            // it again and dismisses it when it finishes.
                            loadPayMethods();
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showLongToast(RegisterPayActivity.this, "目前无法申请");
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
     * 加载支付方式
     */
    private void loadPayMethods() {
        // Reached either after a new order is created or from a later button tap with orderCreated
        // set. Either way it asks the server for the modes to offer.
        ApiClient.getWithParams(this, "支付方式列表", "http://api.shop.example/polystone/public/pay/method", null, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.logInfo("支付方式列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(RegisterPayActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(RegisterPayActivity.this, resultInfo.getErrorMsg(), "抱歉，目前无法支付");
                    return;
                }

                List<PayMode> payModes = JsonUtils.parseArray(resultInfo.getData(), PayMode[].class);
                // A null or empty mode list closes the loading dialog but shows nothing, so the
                // user can only tap the button again.
                if (!ValidateUtils.isListEmpty(payModes)) {
                    showPayMethods(payModes);
                }
            }
        });
    }

    /**
     * 加载支付密钥
     */
    private void loadPaySecret(final int paymentType) {
        // The sign secret is fetched on every payment attempt and is not kept in a field. The
        // paymentType picked in the dialog is carried through to requestPay.
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", "com.polystone.validate.sign.secret");
        ApiClient.getWithParams(this, "支付密钥", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();

                ResultInfo resultInfo = ApiClient.parseResponse(RegisterPayActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                    return;
                }

                // A blank secret stops the flow silently, with the dialog closed and no toast.
                String secret = resultInfo.getData();
                if (ValidateUtils.isBlank(secret)) {
                    dismissLoadingDialog();
                    return;
                }

                // On success the dialog is not dismissed here; requestPay's own request closes it.
                requestPay(paymentType, secret);
            }
        });
    }

    /**
     * 加载注册权益文字
     */
    private void loadRightsText(String key) {
        // Fills the rights text from a config key chosen per agent type. No loading dialog is
        // used, and any failure or blank value leaves the layout's default text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        ApiClient.getWithParams(this, "注册权益", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("注册权益返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(RegisterPayActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                String rights = resultInfo.getData();
                if (!ValidateUtils.isBlank(rights)) {
                    rightsText.setText(rights);
                }
            }
        });
    }

    /**
     * Acts only when progressDialog is non-null; the request callbacks use the base class's
     * loading dialog instead.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 请求发起支付
     */
    private void requestPay(int paymentType, final String secret) {
        // Type 1 maps to 1 and type 2 to 2. Any other type stays 0, and type 4 never reaches this
        // point.
        int tradeType = 0;
        switch (agentType) {
            case 1:
                tradeType = 1;
                break;

            case 2:
                tradeType = 2;
                break;

            default:
                break;
        }

        // 计算签名
        String signStr = orderNo + "|" + tradeType + "|" + paymentType + "|" + money + "|" + secret;
        // The signature covers the same five values in the same order as the params below. For
        // orderNo "A1", type 1, mode 2 and money 99.0, the signed text is "A1|1|2|99.0|" followed
        // by the secret.
        String signature = SignUtil.sign(signStr, "utf-8");
        LogUtils.log("signature:" + signature);

        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("paymentType", String.valueOf(paymentType));
        // String.valueOf(money) gives the same text as the concatenation above, e.g. "99.0", so
        // amount and signature agree.
        params.put("amount", String.valueOf(money));
        params.put("signature", signature);
        ApiClient.postWithParams(this, "支付信息", "http://api.shop.example/polystone/public/h5/order/pay/v2/new", params, new
                StringRequestListener() {
                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();

                        ToastUtils.showShortToast(RegisterPayActivity.this, "支付失败");
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();

                        String result = response.body();
                        LogUtils.logInfo("支付信息返回结果：" + result);

                        ResultInfo resultInfo = ApiClient.parseResponse(RegisterPayActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            ApiClient.showToast(RegisterPayActivity.this, resultInfo.getErrorMsg(), "支付失败");
                            return;
                        }

                        String data = resultInfo.getData();
                        // The data payload is passed through as-is: an order string for Alipay, or
                        // a JSON object for WeChat. Any other mode is dropped with no feedback.
                        if (paymentType == 2) {
                            alipayPay(data);
                        } else if (paymentType == 3) {
                            wechatPay(data);
                        }
                    }
                });
    }

    /**
     * 跳转至支付成功
     */
    private void goToResult() {
        // Called from three places: the Alipay handler, the WeChat receiver, and directly for type
        // 4. It passes agentType on so the result screen can pick its text.
        dismissProgressDialog();
        Intent intent = new Intent(this, RegisterPayResultActivity.class);
        intent.putExtra("agentType", agentType);
        startActivity(intent);
        // RESULT_OK is set before finish, so the activity that launched this one is told the
        // sign-up succeeded.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 显示支付方式
     */
    private void showPayMethods(final List<PayMode> modes) {
        // The dialog and its list are built once and reused. Later calls only swap in a new
        // adapter for the fresh mode list.
        if (payModeDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_pay_mode, null);
            payModeList = view.findViewById(R.id.list_pay_mode);
            payModeList.setLayoutManager(new LinearLayoutManager(this));

            payModeDialog = DialogUtils.createDialog(this, view, 0, 0);
        }

        PayModeAdapter adapter = new PayModeAdapter(this, modes);
        payModeList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is closed before the secret request so the loading dialog is not
                // covered by it.
                payModeDialog.dismiss();
                loadPaySecret(modes.get(position).getPayType());
            }
        });

        payModeDialog.show();
    }

    /**
     * 支付宝支付
     */
    private void alipayPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the result is
        // posted to payHandler to be handled on the thread that created it.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RegisterPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.log(result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // what 1 is the only case payHandler acts on.
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void wechatPay(String orderInfo) {
        try {
            // The app id passed here is used both to create the API object and to register it
            // before sending the request.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");

            JSONObject object = new JSONObject(orderInfo);
            PayReq request = new PayReq();
            // Every PayReq field is read with optString, so a missing key becomes an empty string
            // and is not rejected here.
            request.appId = object.optString("appid");
            request.partnerId = object.optString("partnerid");
            request.prepayId = object.optString("prepayid");
            request.packageValue = object.optString("package");
            request.nonceStr = object.optString("noncestr");
            request.timeStamp = object.optString("timestamp");
            request.sign = object.optString("sign");

            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initParams() {
        // 获取参数
        Bundle bundle = getIntent().getExtras();
        // agentType has no default and is needed by every later step. Money defaults to 0 and
        // phone to an empty string.
        agentType = bundle.getInt("agentType");
        money = bundle.getDouble("money", 0);
        phone = bundle.getString("phone", "");

        // 设置文字
        switch (agentType) {
            // These calls write into views found in initView, so the views must already be
            // assigned when this runs.
            case 1:
                titleText.setText("闪电宝合伙人支付");
                subtitleText.setText("认购闪电宝终端号费用");
                feeText.setText("¥" + NumberFormatter.formatDecimal(money, 2));
                actionButton.setText("立即支付");
                loadRightsText("com.hmt.register.sdb.inviolable");
                break;

            case 4:
                titleText.setText("卡贷超市实习生支付");
                subtitleText.setText("卡贷超市实习生申请费用");
                feeText.setText("免费");
                actionButton.setText("立即申请");
                loadRightsText("com.hmt.register.dk.trainee.inviolable");
                break;

            case 2:
                titleText.setText("卡贷超市合伙人支付");
                subtitleText.setText("卡贷超市合伙人申请费用");
                feeText.setText("¥" + NumberFormatter.formatDecimal(money, 2));
                actionButton.setText("立即支付");
                loadRightsText("com.hmt.register.dk.partner.inviolable");
                break;

            default:
                break;
        }

        // 注册广播接收者
        LocalBroadcastHelper.getInstance(this).registerReceiver(wxPayReceiver, new IntentFilter("wxPayResultReceiver"));
    }

    @Override
    protected void initListener() {
        // Both views route to onClick below, which tells them apart by id.
        backLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorThemeDark),
                ContextCompat.getColor(this, R.color.white), true);
        titleText = findViewById(R.id.text_title);
        feeText = findViewById(R.id.text_fee);
        subtitleText = findViewById(R.id.text_subtitle);
        rightsText = findViewById(R.id.text_rights);
        actionButton = findViewById(R.id.text_action);

        backLayout = findViewById(R.id.layout_back);
        // The back control is made visible explicitly, so the layout may hide it by default.
        backLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_pay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; the call only passes the event on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;

            case R.id.text_action:
                // Once an order exists, only the payment part repeats and the apply request is
                // skipped.
                if (orderCreated) {
                    loadPayMethods();
                } else {
                    applyAnotherAgent();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made at the end of initParams, so no broadcast reaches this
        // activity after it is destroyed.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(wxPayReceiver);
    }

}
