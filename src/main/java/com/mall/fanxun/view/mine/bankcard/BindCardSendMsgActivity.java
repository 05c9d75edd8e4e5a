/*
 * Verifies the card owner's phone with an SMS code, then binds the card and waits for the server's
 * asynchronous verdict. initParams takes the card details from the intent extras and asks for a
 * code at once. A successful send starts a 60-second countdown thread that later re-enables the
 * send button. Submitting posts the bind request; once the server accepts it, a non-cancelable
 * dialog opens while a polling thread ticks for about 30 seconds and checks the status endpoint
 * every third second. Both worker threads change the UI only through messageHandler. The shared
 * flags countingDown, polling and bindResult let the threads stop early and let the final message
 * pick the outcome.
 */
package com.mall.fanxun.view.mine.bankcard;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import app.util.PhoneMaskUtil;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

public class BindCardSendMsgActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /** 银行卡号 */
    private String cardNo;
    /** 真实姓名 */
    private String name;
    /** 身份证号 */
    private String idCardNo;
    /** 绑定的银行卡-电话号码 */
    private String phone;
    /** 开户行 一级行政区划码 */
    private String provinceId;
    /** 开户行 二级行政区划码 */
    private String cityId;

    private LinearLayout backLayout;
    private TextView phoneText;
    private TextView sendCodeButton;
    private TextView submitButton;
    private EditText codeEditText;

    /** 等待后台绑定结果时使用的弹框 */
    private Dialog bindingDialog;
    /**
     * Countdown label inside bindingDialog. It stays null until showBindingDialog inflates it, so
     * message 2 must not be handled before then.
     */
    private TextView loadingText;

    /** 标记是否正在倒计时 */
    private boolean countingDown = false;
    /** 标记绑定状态是否还在请求服务端处理中 */
    private boolean polling = false;

    /** 绑定结果：0=成功，1=失败，-1=未查询到 */
    private int bindResult = -1;

    /**
     * Worker threads never touch views themselves; they post numbered messages here instead. Codes
     * 0 and 1 belong to the verification-code countdown, and codes 2 to 4 belong to the wait for
     * the bind verdict.
     */
    private Handler messageHandler = new Handler( ) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 倒计时...
                case 0:
                    // arg1 carries the remaining seconds, counted from 60 down to 0 by
                    // startCountdown.
                    int second = msg.arg1;
                    sendCodeButton.setText(second + "秒后重发");
                    break;
                // 倒计时结束
                case 1:
                    // The send button is disabled for the whole countdown, so re-enabling it here
                    // is what allows a new code request and a new countdown thread.
                    countingDown = false;
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("发送验证码");
                    sendCodeButton.setTextColor(ContextCompat.getColor(BindCardSendMsgActivity.this, 2131034169));
                    break;
                // 绑定卡片等待...
                case 2:
                    // arg1 is the polling thread's second counter, which runs from 30 down to 0.
                    int secondsLeft = msg.arg1;
                    loadingText.setText("正在绑定，请稍后" + secondsLeft + "s");
                    break;
                // 调用绑定状态 进行服务器异步轮询
                case 3:
                    // The status request starts from the handler's thread. Its callback may clear
                    // polling, which ends the loop in startBindStatusPolling.
                    checkBindStatus((String)msg.obj);
                    break;
                // 绑定卡片等待结束
                case 4:
                    // Posted once when the polling loop ends, either because a status response
                    // cleared polling or because all 31 ticks ran out.
                    bindingDialog.dismiss();

                    // bindResult holds whatever checkBindStatus recorded before this message was
                    // handled. A status response that arrives later cannot change the outcome
                    // shown.
                    if (bindResult == 0) {
                        ToastUtils.showLongToast(BindCardSendMsgActivity.this,  "绑定成功");
                        // Only success reports RESULT_OK to the caller; failure and the unknown
                        // case finish without setting a result.
                        setResult(RESULT_OK);
                        finish();
                    } else if (bindResult == 1) {
                        ToastUtils.showLongToast(BindCardSendMsgActivity.this,  "绑定失败");
                        finish();
                    } else {
                        // 绑定状态是默认，即没有查询到
                        ToastUtils.showLongToast(BindCardSendMsgActivity.this,  "抱歉，审核可能延迟，请稍后查询");
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return 2131427364;
    }

    @Override
    protected void initParams() {
        // Reads the card holder's details passed by the previous screen; the province code comes
        // from the extra key "provenceId". phoneText is used below, so initView must already have
        // assigned it.
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        idCardNo = bundle.getString("idCardNo");
        cardNo = bundle.getString("cardNo");
        phone = bundle.getString("phone");
        provinceId = bundle.getString("provenceId");
        cityId = bundle.getString("cityId");

        phoneText.setText(PhoneMaskUtil.maskPhone(phone));

        // A code is requested as soon as the screen opens, so the user need not press send first.
        // The countdown starts only if this request succeeds.
        sendVerifyCode(phone);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Keeps submit disabled while the code field is empty, so bindBankCard is reached only
        // with some code typed. The code's format is not checked here.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTitleBar("验证手机号",true);
        backLayout = findViewById(R.id.layout_back);
        phoneText = findViewById(R.id.text_phone);
        sendCodeButton = findViewById(R.id.button_send);
        submitButton = findViewById(R.id.button_submit);
        codeEditText = findViewById(R.id.edit_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.layout_back:
                showExitConfirmDialog();
                break;
            // 点击发送
            case R.id.button_send:
                // The send button stays disabled during a countdown, so this fires again only
                // after message 1 re-enables it.
                sendVerifyCode(  phone);
                break;
            case R.id.button_submit:
                bindBankCard();
                break;
        }
    }

    // 捕获返回键按下的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键 (keycode==4)
            showExitConfirmDialog();
            // Only back is consumed here. The screen closes only through the confirm dialog or
            // when binding ends.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the title-bar back area and the hardware back key.
     */
    private void showExitConfirmDialog () {
        new AlertDialogBuilder( this)
                .setMessage("确定要退出吗？", true)
                .setPositiveButton("确定", new  View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag makes the countdown thread leave its loop at its next
                        // check and skip message 1, so no button reset is posted to the finishing
                        // screen.
                        countingDown = false;
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Posts every collected card detail together with the typed code. A successful reply only
     * means the request was accepted; the bind verdict is fetched afterwards by polling.
     */
    private void bindBankCard() {
        Map<String, String> params = new HashMap<>();
        // 真实姓名
        params.put("realName", name);
        // 手机号
        params.put("phone", phone);
        // 身份证号
        params.put("idcard", idCardNo);
        // 开户行 一级行政区划码
        params.put("provinceId", provinceId);
        // 开户行 二级行政区划码
        params.put("cityId", cityId);
        // 银行卡号
        params.put("cardNo", cardNo);
        // 验证码
        params.put("code", codeEditText.getText().toString().trim());
        // Same type value that sendVerifyCode sends with the code request.
        params.put("type", "2");
        /** 账号 */
        params.put("account", AgentNavigator.getAgentPhone(this));

        // onProgress shows the shared loading dialog, and both parser and onError hide it. On a
        // network error the user stays on this screen without any message.
        ApiClient.postWithParams(this, "绑定银行卡", "https://api.shop.example/server/personal/bank/bind", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();

                String resString = response.body();
                LogUtils.logInfo("绑定银行卡返回结果：" + resString);

                ResultInfo resultInfo = ApiClient.parseResponse(BindCardSendMsgActivity.this, resString, false);
                if (!resultInfo.isOK()) {
                    // Falls back to a fixed text when the server returns a blank error message.
                    String errMessage = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "目前无法绑定" : resultInfo.getErrorMsg();
                    ToastUtils.showLongToast(BindCardSendMsgActivity.this, errMessage);
                    return;
                }

                // The dialog has to exist before polling starts. Message 2 writes to loadingText
                // and message 4 dismisses bindingDialog, and both are set only in
                // showBindingDialog.
                showBindingDialog();

                // 调用绑定状态
                startBindStatusPolling(cardNo);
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
     * Disables the send button, then runs a background thread that posts message 0 once a second
     * for 60, 59, … 0 (61 ticks). It follows with message 1 only if the countdown was not
     * cancelled.
     */
    private void startCountdown() {
        countingDown = true;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(ContextCompat.getColor(BindCardSendMsgActivity.this, 2131034166));
        new Thread() {
            @Override
            public void run() {
                for (int second = 60; second >= 0 && countingDown; second--) {
                    Message msg = messageHandler.obtainMessage(0);
                    msg.arg1 = second;
                    messageHandler.sendMessage(msg);
                    SystemClock.sleep(1000);
                }

                // A cleared flag means the user is leaving, so the button reset is skipped.
                if (countingDown) {
                    messageHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /** 告诉后台 我要查询这张卡片的绑定状态 */
    private void checkBindStatus(final String cardNo) {
        // Asks once for this card's bind status. Message 3 triggers it, so one call is made per
        // scheduled check.
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);

        ApiClient.getWithParams(this, "检查银行卡绑定状态", "https://api.shop.example/server/personal/bank/bind/ret", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String resString = response.body();
                LogUtils.logInfo("检查银行卡绑定状态返回结果：" + resString);

                ResultInfo resultInfo = ApiClient.parseResponse(BindCardSendMsgActivity.this, resString, false);
                // A failed response is ignored, and polling continues to the next scheduled check.
                if (!resultInfo.isOK()) {
                    return;
                }

                try {
                    // Server states map inversely onto bindResult: state 1 (success) sets
                    // bindResult 0, and state 2 (failure) sets 1. State 0, a missing state field
                    // (read as -1) or any other value leave polling running.
                    int state =  new JSONObject(resultInfo.getData()).optInt("state", -1);
                    if (state == 0) { // 申请中，继续等待下次请求
                        LogUtils.log("申请中，继续等待下次请求");
                    } else if (state == 2) { // 申请失败，停止请求
                        LogUtils.log("申请失败，停止请求");
                        polling = false;
                        bindResult = 1;
                    } else if(state == 1) { // 申请成功，停止请求
                        LogUtils.log("申请成功，停止请求");
                        polling = false;
                        bindResult = 0;
                    }
                } catch (Exception e) {
                    // A malformed data payload is only logged, and polling carries on.
                    e.printStackTrace();
                }
            }
        });
    }

    /** 每秒更新倒计时，每隔3秒查询一次绑定状态，最多约30秒 */
    private void startBindStatusPolling(final String cardNo) {
        // Set before the thread starts, so the loop condition holds on its first check.
        polling = true;
        new Thread() {
            @Override
            public void run() {
                // Ticks from 30 down to 0 (31 seconds at most) and stops early once
                // checkBindStatus clears polling. The flag is checked only at the top of each
                // tick.
                for (int second = 30; second >= 0 && polling; second--) {
                    Message msg = messageHandler.obtainMessage(2);
                    msg.arg1 = second;
                    messageHandler.sendMessage(msg);

                    SystemClock.sleep(1000);

                    // Sends a status check when second - 1 is a multiple of 3, that is at seconds
                    // 28, 25, … 4 and 1, ten checks in all. At second 0 the Java remainder of -1 %
                    // 3 is -1, so no check is sent.
                    if ((second - 1) % 3 ==0) {
                        Message msg2 = messageHandler.obtainMessage(3);
                        msg2.obj = cardNo;
                        messageHandler.sendMessage(msg2);
                    }
                }
                // Posted unconditionally after the loop, so message 4 ends every wait, whether a
                // verdict arrived or time ran out.
                messageHandler.sendEmptyMessage(4);
            }
        }.start();
    }

    /**
     * Requests an SMS code for the card's phone. Only a successful response starts the resend
     * countdown; a failure shows the server message or a fallback text.
     */
    private void sendVerifyCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "2");

        ApiClient.getWithParams(this, "获取验证码", "https://api.shop.example/server/public/h5/send/code", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();

                String resString = response.body();
                LogUtils.logInfo("获取验证码返回结果：" + resString);

                ResultInfo resultInfo = ApiClient.parseResponse(BindCardSendMsgActivity.this, resString, false);
                if (!resultInfo.isOK()) {
                    String errMessage = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "发送失败" : resultInfo.getErrorMsg();
                    ToastUtils.showShortToast(BindCardSendMsgActivity.this, errMessage);
                    return;
                }

                startCountdown();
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
     * Inflates the waiting view and stores it in loadingText and bindingDialog, which messages 2
     * and 4 depend on. setCancelable(false) keeps the back key from dismissing it during the wait.
     */
    private void showBindingDialog() {
        View contentView = getLayoutInflater().inflate(2131427657, null);
        loadingText = contentView.findViewById(R.id.text_loading);

        bindingDialog = DialogUtils.createDialog(this, contentView, 0, 0 );
        bindingDialog.setCancelable(false);
        bindingDialog.show();
    }
}
