/*
 * Drives a trade-password reset: the phone field is filled from the launching intent and locked,
 * the user requests an SMS code, then enters the code and the new password twice. Four text
 * watchers keep each clear button in step with its field and enable the reset button only while
 * all four fields hold non-blank text. A successful code request starts a countdown on a worker
 * thread that posts ticks to countdownHandler, which relabels the send button and later re-enables
 * it. The countingDown flag is shared by that thread, the handler and onDestroy. A successful
 * reset opens ModPswResultActivity and closes this screen.
 */
package com.mall.fanxun.view.mine.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import dialog.AlertDialogBuilder;

import java.util.HashMap;
import java.util.Map;

public class ModTradePswActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit, newPswEdit, confirmPswEdit;

    private LinearLayout clearPhoneLayout, clearCodeLayout, clearNewPswLayout, clearConfirmLayout,
            togglePswVisibilityLayout;

    private TextView sendCodeButton, resetButton;

    private ImageView eyeIcon;

    /**
     * Whether the two password fields currently show plain text; it starts false to match masked
     * input and flips on each tap of the eye toggle.
     */
    private boolean pswVisible = false;
    /**
     * True while a countdown runs. The worker loop checks it before every tick, so setting it
     * false (in the handler's finish case or in onDestroy) ends the loop within one sleep
     * interval.
     */
    private boolean countingDown;

    /**
     * Created with no looper argument while the activity is constructed, so messages from the
     * countdown thread are handled on the main thread, where the button may be touched. What 0
     * carries the seconds left in arg1 for the label. What 1 marks the end: it clears countingDown
     * and restores the enabled state, text and color that startCountdown changed.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int remainTime = msg.arg1;
                    sendCodeButton.setText("重新发送 " + remainTime + "s");
                    break;
                case 1:
                    countingDown = false;
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("发送验证码");
                    sendCodeButton.setTextColor(ContextCompat.getColor(ModTradePswActivity.this,
                            R.color.common_color));
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mod_trade_psw;
    }

    /**
     * Only looks up views; initParams and initListener dereference these fields, so they rely on
     * this having run first.
     */
    @Override
    protected void initView() {
        setTitleBar("设置交易密码", true);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        newPswEdit = (EditText) findViewById(R.id.et_new_psw);
        confirmPswEdit = (EditText) findViewById(R.id.et_confirm_psw);
        clearPhoneLayout = (LinearLayout) findViewById(R.id.ll_clear_phone);
        clearCodeLayout = (LinearLayout) findViewById(R.id.ll_clear_code);
        clearNewPswLayout = (LinearLayout) findViewById(R.id.ll_clear_new_psw);
        clearConfirmLayout = (LinearLayout) findViewById(R.id.ll_clear_confirm_psw);
        togglePswVisibilityLayout = (LinearLayout) findViewById(R.id.ll_toggle_psw_visibility);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_code);
        resetButton = (TextView) findViewById(R.id.tv_reset);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye_icon);
    }

    @Override
    protected void initParams() {
        // The title extra lets the caller show the current status text; a blank or absent title
        // keeps the default title set in initView.
        String title = getIntent().getStringExtra("title");
        String phone = getIntent().getStringExtra("phone");
        if (!ValidateUtils.isBlank(title)) {
            setTitleBar(title, true);
        }
        // The phone number comes only from the intent and the field is disabled so it cannot be
        // edited; its clear button is hidden for the same reason.
        phoneEdit.setText(phone);
        phoneEdit.setEnabled(false);

        clearPhoneLayout.setVisibility(View.GONE);
    }

    /**
     * Every clickable item is routed to onClick, which switches on the view id.
     */
    @Override
    protected void initListener() {
        resetButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        clearPhoneLayout.setOnClickListener(this);
        clearCodeLayout.setOnClickListener(this);
        clearNewPswLayout.setOnClickListener(this);
        clearConfirmLayout.setOnClickListener(this);
        togglePswVisibilityLayout.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher tests its own field untrimmed and passes the other three to
                // updateSubmitState. An empty field disables reset directly, since one blank field
                // is enough. For example, with code, new and confirm already filled, the first
                // phone character enables reset.
                if (s.length() > 0) {
                    clearPhoneLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(codeEdit, newPswEdit, confirmPswEdit);
                } else {
                    clearPhoneLayout.setVisibility(View.GONE);
                    resetButton.setEnabled(false);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern as the phone watcher, with the code field as the one just changed.
                if (s.length() > 0) {
                    clearCodeLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(phoneEdit, newPswEdit, confirmPswEdit);
                } else {
                    clearCodeLayout.setVisibility(View.GONE);
                    resetButton.setEnabled(false);
                }
            }
        });

        newPswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern, with the new-password field as the one just changed.
                if (s.length() > 0) {
                    clearNewPswLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(phoneEdit, codeEdit, confirmPswEdit);
                } else {
                    clearNewPswLayout.setVisibility(View.GONE);
                    resetButton.setEnabled(false);
                }
            }
        });

        confirmPswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern, with the confirmation field as the one just changed.
                if (s.length() > 0) {
                    clearConfirmLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(phoneEdit, codeEdit, newPswEdit);
                } else {
                    clearConfirmLayout.setVisibility(View.GONE);
                    resetButton.setEnabled(false);
                }
            }
        });

    }

    /**
     * Clear buttons only empty their field; that text change reaches the watchers, which hide the
     * clear button and disable reset.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clear_phone:
                phoneEdit.setText("");
                break;
            case R.id.tv_send_code:
                sendVerifyCode();
                break;
            case R.id.ll_clear_code:
                codeEdit.setText("");
                break;
            case R.id.ll_clear_new_psw:
                newPswEdit.setText("");
                break;
            case R.id.ll_clear_confirm_psw:
                confirmPswEdit.setText("");
                break;
            case R.id.tv_reset:
                resetTradePsw();
                break;
            case R.id.ll_toggle_psw_visibility:
                // One toggle drives both password fields, so they are switched together and always
                // share the same mode.
                pswVisible = !pswVisible;
                if (pswVisible) {
                    eyeIcon.setBackgroundResource(R.drawable.selector_eyes_open);
                    newPswEdit.setTransformationMethod(HideReturnsTransformationMethod.
                            getInstance());
                    confirmPswEdit.setTransformationMethod(HideReturnsTransformationMethod.
                            getInstance());
                } else {
                    eyeIcon.setBackgroundResource(R.drawable.selector_eyes_close);
                    newPswEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    confirmPswEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts each cursor at the trimmed length after the transformation change. The
                // trimmed length never exceeds the text length, so the index stays valid, and for
                // text without trailing spaces the cursor lands at the end.
                newPswEdit.setSelection(newPswEdit.getText().toString().trim().length());
                confirmPswEdit.setSelection(confirmPswEdit.getText().toString().trim().length());
                break;
        }
    }

    /**
     * Disables and greys the send button, then counts on a new thread so the one-second sleeps do
     * not block the UI. Time runs from 60 down to 0 with one tick per value, 61 ticks about a
     * second apart, then a finish message. If countingDown turns false early, the loop stops and
     * the finish message is still sent.
     */
    private void startCountdown() {
        countingDown = true;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.common_color_c));
        // 启动线程执行倒计时
        new Thread() {
            @Override
            public void run() {
                int time = 60;
                // Both conditions are checked before each tick: time bounds the run, countingDown
                // allows an early stop.
                while (time >= 0 && countingDown) {
                    Message msg = countdownHandler.obtainMessage(0);
                    msg.arg1 = time;
                    countdownHandler.sendMessage(msg);
                    time--;
                    SystemClock.sleep(1000);
                }
                countdownHandler.sendEmptyMessage(1);
            }

        }.start();
    }

    /**
     * Enables reset only when all three given fields have non-empty trimmed text. A field holding
     * only spaces counts as empty here, although its own watcher still shows its clear button.
     */
    private void updateSubmitState(EditText editText1, EditText editText2, EditText editText3) {
        if (editText1.getText().toString().trim().length() > 0 && editText2.getText().toString()
                .trim().length() > 0 && editText3.getText().toString().trim().length() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }

    /**
     * Checks the phone locally (non-blank, then isPhoneNumber) before a GET with the phone and
     * type "3". The loading dialog spans the request. The countdown starts only after a result
     * whose isOK() is true, so a failed request leaves the send button usable at once.
     */
    private void sendVerifyCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (ValidateUtils.isBlank(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
            return;
        }

        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(this, "手机号错误");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "3");

        ApiClient.getWithParams(ModTradePswActivity.this, "获取验证码",
                "https://api.shop.example/polystone/public/h5/send/code", params, new StringRequestListener() {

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
                String body = response.getBody();
                LogUtils.logInfo("获取验证码返回结果：" + body);

                ResultInfo resultInfo = ApiClient.parseResponse(ModTradePswActivity.this, body,
                        false);
                if (!resultInfo.isOK()) {
                    String msg = resultInfo.getErrorMsg();
                    // A blank server message falls back to a fixed local text so the toast always
                    // has content.
                    if (ValidateUtils.isBlank(resultInfo.getErrorMsg())) {
                        msg = "发送失败";
                    }
                    ToastUtils.showShortToast(ModTradePswActivity.this, msg);
                    return;
                }

                // phone is final so this callback can show the number the code was requested for.
                new AlertDialogBuilder(ModTradePswActivity.this)
                        .setMessage("验证码已发送至\n\n" + phone, true)
                        .setPositiveButton("确定", null)
                        .show();

                startCountdown();
            }
        });
    }

    /**
     * Checks run in order (phone format, then both passwords at least 6 trimmed characters, then
     * equality) and stop at the first failure with a toast. For example, "123456" and "123457"
     * pass the length check and fail on equality. Only newPsw is sent, as pwd, because the check
     * has made it equal to the confirmation.
     */
    private void resetTradePsw() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String newPsw = newPswEdit.getText().toString().trim();
        String confirmedPsw = confirmPswEdit.getText().toString().trim();

        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(this, "手机号错误");
            return;
        }

        if (newPsw.length() < 6 || confirmedPsw.length() < 6) {
            ToastUtils.showShortToast(this, "请输入6位交易密码");
            return;
        }

        if (!TextUtils.equals(newPsw, confirmedPsw)) {
            ToastUtils.showShortToast(this, "两次密码不一致，请重新输入");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("pwd", newPsw);

        ApiClient.postWithParams(ModTradePswActivity.this, "重设交易密码",
                "https://api.shop.example/polystone/personal/trade/pwd/reset", params, new StringRequestListener() {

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
                String body = response.getBody();
                LogUtils.logInfo("重设交易密码返回结果：" + body);

                ResultInfo resultInfo = ApiClient.parseResponse(ModTradePswActivity.this, body, false);
                if (!resultInfo.isOK()) {
                    String msg = resultInfo.getErrorMsg();
                    if (ValidateUtils.isBlank(resultInfo.getErrorMsg())) {
                        msg = "请稍后重试";
                    }
                    ToastUtils.showShortToast(ModTradePswActivity.this, msg);
                    return;
                }

                // On success the result screen opens with modType 1 and this activity finishes, so
                // back does not return to the filled form.
                Intent intent = new Intent(ModTradePswActivity.this, ModPswResultActivity.class);
                intent.putExtra("modType", 1);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Clearing the flag lets a running countdown thread leave its loop at its next check, up to
     * one second later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countingDown = false;
    }
}
