/*
 * Resets the login password with a phone verification code. TextWatchers enable submit only while
 * all four inputs have text, and each clear button empties its own field. sendVerifyCode validates
 * the phone and requests a code. On success it starts a countdown: a background thread posts one
 * message per second to countdownHandler, which updates the send button on the thread that created
 * the handler. resetPassword validates the inputs locally and posts the reset. On success it opens
 * ModPswResultActivity and finishes. isCountingDown is shared between the countdown thread, the
 * handler and onDestroy.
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

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import dialog.AlertDialogBuilder;
import app.util.ApiClient;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

/**
 * 更改登录密码
 */
public class ModLoginPswActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 手机号输入框
    private EditText phoneEdit;
    // 验证码输入框
    private EditText codeEdit;
    // 密码输入框
    private EditText passwordEdit;
    // 再次输入密码
    private EditText confirmPasswordEdit;
    // 清空手机号按钮
    private LinearLayout phoneClearLayout;
    // 清空验证码按钮
    private LinearLayout codeClearLayout;
    // 清空密码按钮
    private LinearLayout passwordClearLayout;
    // 清空确认密码按钮
    private LinearLayout confirmPasswordClearLayout;
    // 获取验证码
    private TextView sendCodeButton;
    // 提交按钮
    private TextView submitButton;
    // 密码显示控件
    private LinearLayout passwordToggleLayout;
    // 显示/隐藏密码图标
    private ImageView eyeIcon;
    // 是否显示密码
    private boolean isPasswordVisible = false;
    // 是否正在倒数
    private boolean isCountingDown;
    // 倒数处理器
    private Handler countdownHandler = new Handler() {
        // Message 0 only relabels the send button with the seconds left in arg1. Message 1 ends
        // the countdown: it clears the flag, re-enables the button and restores its text and
        // color.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 倒数秒数
                    int countdown = msg.arg1;
                    sendCodeButton.setText("重新发送 " + countdown + "s");
                }
                break;
                case 1: {
                    // 标记倒数已结束
                    isCountingDown = false;
                    // 恢复发送验证码按钮
                    sendCodeButton.setEnabled(true);
                    // 修改点击按钮文字
                    sendCodeButton.setText("发送验证码");
                    // 颜色变换
                    sendCodeButton.setTextColor(ContextCompat.getColor(ModLoginPswActivity.this, R.color.selector_text_color3));
                }
                break;
            }
        }
    };

    /**
     * 开始倒数
     */
    private void startCountdown() {
        // This flag is both the worker loop's condition and what onDestroy clears, so setting it
        // false makes the loop stop at its next check.
        isCountingDown = true;
        // The button stays disabled until message 1 arrives, which blocks a second countdown while
        // one is running.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.text_color1));
        // 开始倒数线程，以控制按钮显示
        new Thread() {
            @Override
            public void run() {
                // The loop sends 60, 59, … 0, which is 61 messages one second apart, and then
                // exits once countdown reaches -1. The button therefore shows "0s" before it
                // resets.
                int countdown = 60;
                while (countdown >= 0 && isCountingDown) {
                    // 发送倒数消息
                    Message message = countdownHandler.obtainMessage(0);
                    message.arg1 = countdown;
                    countdownHandler.sendMessage(message);
                    countdown--;
                    SystemClock.sleep(1000);
                }
                // 倒数结束
                countdownHandler.sendEmptyMessage(1);
            }
        }.start();
    }


    @Override
    protected void initListener() {
        // Every button here shares the single onClick below, which dispatches on the view id.
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneClearLayout.setOnClickListener(this);
        codeClearLayout.setOnClickListener(this);
        passwordClearLayout.setOnClickListener(this);
        confirmPasswordClearLayout.setOnClickListener(this);
        passwordToggleLayout.setOnClickListener(this);

        // 输入框监听
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher tests the edited field untrimmed and passes the other three fields
                // to updateSubmitState, where they are trimmed. Submit becomes enabled when the
                // edited field is non-empty and the other three have visible text.
                if (s.length() > 0) {
                    // 有文字输入
                    phoneClearLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(codeEdit, passwordEdit, confirmPasswordEdit);
                } else {
                    // 当前为空
                    phoneClearLayout.setVisibility(View.GONE);
                    // Emptying any one field disables submit at once, without looking at the other
                    // three.
                    submitButton.setEnabled(false);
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
                if (s.length() > 0) {
                    // 有文字输入
                    codeClearLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(phoneEdit, passwordEdit, confirmPasswordEdit);
                } else {
                    // 当前为空
                    codeClearLayout.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // 有文字输入
                    passwordClearLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(phoneEdit, codeEdit, confirmPasswordEdit);
                } else {
                    // 当前为空
                    passwordClearLayout.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // 有文字输入
                    confirmPasswordClearLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(phoneEdit, codeEdit, passwordEdit);
                } else {
                    // 当前为空
                    confirmPasswordClearLayout.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTitleBar("修改登录密码", true);
        phoneEdit = (EditText) findViewById(R.id.input_phone_edit);
        codeEdit = (EditText) findViewById(R.id.input_code_edit);
        passwordEdit = (EditText) findViewById(R.id.input_password_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.input_re_password_edit);
        phoneClearLayout = (LinearLayout) findViewById(R.id.phone_clear_layout);
        codeClearLayout = (LinearLayout) findViewById(R.id.code_clear_layout);
        passwordClearLayout = (LinearLayout) findViewById(R.id.password_clear_layout);
        confirmPasswordClearLayout = (LinearLayout) findViewById(R.id.confirm_password_clear_layout);
        passwordToggleLayout = (LinearLayout) findViewById(R.id.password_toggle_layout);
        sendCodeButton = (TextView) findViewById(R.id.send_code_button);
        submitButton = (TextView) findViewById(R.id.submit_button);
        eyeIcon = (ImageView) findViewById(R.id.eyeIcon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mod_login_psw;
    }

    /**
     * 更新提交按钮的状态
     */
    private void updateSubmitState(EditText e1, EditText e2, EditText e3) {
        // Trimming makes a field holding only spaces count as empty, so "  " in any of the three
        // fields keeps submit disabled.
        String str1 = e1.getText().toString().trim();
        String str2 = e2.getText().toString().trim();
        String str3 = e3.getText().toString().trim();
        if (str1.length() > 0 && str2.length() > 0 && str3.length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 发送登录密码变更验证码
     */
    private void sendVerifyCode() {
        final String phone = phoneEdit.getText().toString().trim();
        // The blank check runs first, so an empty field gets "请输入手机号" rather than the format
        // error.
        if (ValidateUtils.isBlank(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
            return;
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(this, "手机号错误");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "1");
        // showLoadingDialog in onStart is paired with dismissLoadingDialog in both onSuccess and
        // onError, so the spinner closes whichever way the request ends.
        ApiClient.getWithParams(
                this,
                "获取验证码",
                "https://api.healthshop.example/polystone/public/h5/send/code",
                params, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> resp) {
                        dismissLoadingDialog();
                        String result = resp.body();
                        LogUtils.logInfo("获取验证码返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(ModLoginPswActivity.this, result, false);
                        // A non-OK result shows the server's message, or "发送失败" when that message
                        // is blank, and returns before any countdown starts.
                        if (!resultInfo.isOK()) {
                            String msg = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "发送失败" : resultInfo.getErrorMsg();
                            ToastUtils.showShortToast(ModLoginPswActivity.this, msg);
                            return;
                        }
                        // 提示验证码发送成功
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(ModLoginPswActivity.this);
                        alertDialogBuilder.setMessage("验证码已发送至\n\n" + phone, true)
                                .setPositiveButton("确定", null)
                                .show();
                        // The countdown starts only after a successful send, so failed requests
                        // leave the send button clickable.
                        startCountdown();
                    }

                    @Override
                    public void onError(HttpResponse<String> resp) {
                        // On a transport error only the spinner is closed; no toast is shown and
                        // no countdown starts.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                });
    }

    /**
     * 重设密码
     */
    private void resetPassword() {
        String userName = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        final String reAssignPassword = confirmPasswordEdit.getText().toString().trim();
        // Only the phone format and the password rules are checked here. The code is only required
        // to be non-empty, through the submit button's enabling.
        if (!ValidateUtils.isPhoneNumber(userName)) {
            ToastUtils.showShortToast(this, "手机号错误");
            return;
        }
        // Both lengths are tested before equality, so a short confirmation gets "密码至少6位" rather
        // than the mismatch message. For example, "abc12" with 5 characters fails here.
        if (password.length() < 6 || reAssignPassword.length() < 6) {
            ToastUtils.showShortToast(this, "密码至少6位");
            return;
        } else if (!ValidateUtils.isAlphanumericMixed(password)) { // 判断是否匹配"数字"和"字母"
            ToastUtils.showShortToast(this, "密码必须包含数字和字母");
            return;
        }

        // This check runs after the length and mix checks, so "abc123" confirmed as "abc124" is
        // rejected only at this point.
        if (!TextUtils.equals(password, reAssignPassword)) {
            ToastUtils.showShortToast(this, "两次密码不一致，请重新输入");
            return;
        }
        // The trimmed password is sent, so leading or trailing spaces typed by the user are
        // dropped.
        Map<String, String> params = new HashMap<>();
        params.put("phone", userName);
        params.put("code", code);
        params.put("pwd", password);
        ApiClient.postWithParams(
                this,
                "重设密码",
                "https://api.healthshop.example/polystone/public/resetpwd",
                params, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> resp) {
                        dismissLoadingDialog();
                        String result = resp.body();
                        LogUtils.logInfo("重设密码返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(ModLoginPswActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            // 密码设置成功，跳到设置成功界面
                            Intent intent = new Intent(ModLoginPswActivity.this,
                                    ModPswResultActivity.class);
                            // 登录密码修改
                            intent.putExtra("modType", 0);
                            // The extra modType 0 makes ModPswResultActivity show the
                            // login-password tip. RESULT_OK is set before finish so a caller that
                            // started this screen for a result receives it.
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the screen stays open with all input intact, showing the
                            // server message or "请稍后重试" when that message is blank.
                            String msg = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "请稍后重试" : resultInfo.getErrorMsg();
                            ToastUtils.showShortToast(ModLoginPswActivity.this, msg);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> resp) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code_button: {
                // 发送验证码
                sendVerifyCode();
            }
            break;
            case R.id.submit_button: {
                // 提交
                resetPassword();
            }
            break;
            case R.id.phone_clear_layout: {
                // 清空手机号
                phoneEdit.setText("");
            }
            break;
            case R.id.code_clear_layout: {
                // 清空验证码
                codeEdit.setText("");
            }
            break;
            case R.id.password_clear_layout: {
                // 清空密码
                passwordEdit.setText("");
            }
            break;
            case R.id.confirm_password_clear_layout: {
                // 清空确认密码
                confirmPasswordEdit.setText("");
            }
            break;
            case R.id.password_toggle_layout: {
                // 控制密码显示
                isPasswordVisible = !isPasswordVisible;
                // One toggle controls both password fields together, so they are always shown or
                // hidden as a pair along with the eye icon.
                if (isPasswordVisible) {
                    // 显示密码
                    eyeIcon.setBackgroundResource(R.drawable.eye_open);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 默认隐藏
                    eyeIcon.setBackgroundResource(R.drawable.eye_close);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 光标位置控制
                passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                // After the transformation method is switched, both cursors are placed at the
                // trimmed length. For "ab12 " (5 characters) that is index 4, which lies within
                // the text because trimming only shortens it.
                confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().trim().length());
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the worker thread leave its loop within about a second, after
        // which it still posts message 1 to the handler.
        isCountingDown = false;
    }

}
