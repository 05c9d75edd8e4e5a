/*
 * Login screen offering phone-and-password login and WeChat authorization; both are allowed only
 * after the agreement box is ticked. Text watchers show each field's clear button and enable the
 * login button only when both fields hold text. doLogin posts the credentials, stores the returned
 * user data and token in preferences, and then opens the main tab screen. Failure responses show
 * the remaining attempts, a lockout dialog or the server message. WeChat login is asynchronous:
 * sendWeixinAuth starts it, the result arrives as a local broadcast, and wxAuthReceiver turns it
 * into a login by code; the receiver is registered in initParams and unregistered in onDestroy.
 */
package com.mall.fanxun.view.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.entity.UserAll;
import com.mall.fanxun.entity.UserWeixin;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mine.setting.ModLoginPswActivity;

import java.util.HashMap;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ValidateUtils;
import app.util.ViewShakeUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import broadcast.LocalBroadcastHelper;
import crypto.CryptoUtil;
import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout showPswLayout;
    private ImageView eyeIcon;
    /**
     * False means the password is masked; each tap on the eye layout flips it.
     */
    private boolean pswVisible = false;

    private RelativeLayout rootLayout;
    private EditText phoneEdit;
    private EditText pswEdit;
    private LinearLayout clearPhoneLayout;
    private LinearLayout clearPswLayout;
    private TextView loginButton;
    private TextView forgetPswText;
    private LinearLayout wxLoginLayout;

    private CheckBox agreeCheckBox;
    private LinearLayout agreeLayout;
    private TextView agreementText;
    private TextView registerRuleText;

    /**
     * 微信登录广播
     */
    private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only errCode 0 continues. A missing errCode reads as -1 and, like any other non-zero
            // code, is ignored without feedback. On 0 the code extra is passed with a new loading
            // dialog to AgentNavigator.loginByWeixinCode.
            int code = intent.getIntExtra("errCode", -1);
            // 授权成功
            if (code == 0) {
                String wxCode = intent.getStringExtra("code");
                LogUtils.log("广播接收到微信登录授权结果code:" + wxCode);
                Dialog dialog = DialogUtils.createLoadingDialog(LoginActivity.this, "登录中...");
                AgentNavigator.loginByWeixinCode(LoginActivity.this,
                        wxCode, dialog, 1);
            }
        }
    };

    /**
     * Prefills the phone from the user_name preference, which doLogin saves after a login that
     * returns agent data. Registers wxAuthReceiver for the wxAuthResultReceiver action on the
     * local broadcast helper; onDestroy removes this registration.
     */
    @Override
    protected void initParams() {
        String username = (String) PrefsHelper.getPref(LoginActivity.this, "user_name", "");
        if (!ValidateUtils.isBlank(username)) {
            phoneEdit.setText(username);
        }
        // 注册微信授权登录广播
        LocalBroadcastHelper.getInstance(this).registerReceiver(wxAuthReceiver, new IntentFilter("wxAuthResultReceiver"));
    }

    @Override
    protected void initListener() {
        showPswLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
        clearPswLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPswText.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);

        agreementText.setOnClickListener(this);
        registerRuleText.setOnClickListener(this);

        // Both watchers follow the same gating. Each checks its own field by raw length and the
        // other field by trimmed length in updateLoginButton. For example, phone '138' with a
        // password of three spaces leaves login enabled only from the password watcher's own view,
        // then disabled by updateLoginButton(phoneEdit)? No: the phone is non-blank, so typing
        // spaces enables it, while typing the phone with a blank password keeps it disabled.
        // Clearing either field disables login at once.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPhoneLayout.setVisibility(View.VISIBLE);
                    updateLoginButton(pswEdit);
                } else {
                    clearPhoneLayout.setVisibility(View.GONE);
                    loginButton.setEnabled(false);
                }
            }
        });
        pswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPswLayout.setVisibility(View.VISIBLE);
                    updateLoginButton(phoneEdit);
                } else {
                    clearPswLayout.setVisibility(View.GONE);
                    loginButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Binds the views and underlines the two agreement links. setFlags replaces all the paint's
     * flags with underline alone, so anti-aliasing is switched back on right after.
     */
    @Override
    protected void initView() {
        showPswLayout = findViewById(R.id.layout_show_login_psw);
        eyeIcon = findViewById(R.id.iv_login_eye);

        rootLayout = findViewById(R.id.layout_root);
        phoneEdit = findViewById(R.id.edit_phone);
        pswEdit = findViewById(R.id.edit_psw);
        clearPhoneLayout = findViewById(R.id.layout_clear_phone);
        clearPswLayout = findViewById(R.id.layout_clear_login_psw);
        loginButton = findViewById(R.id.button_login);
        forgetPswText = findViewById(R.id.text_forget_psw);
        wxLoginLayout = findViewById(R.id.layout_wx_login);

        agreeCheckBox = findViewById(R.id.check_box_agree);
        agreeLayout = findViewById(R.id.layout_agree);
        agreementText = findViewById(R.id.text_agreement);
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);
        registerRuleText = findViewById(R.id.text_register_rule);
        registerRuleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerRuleText.getPaint().setAntiAlias(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Routes every registered click by view id; an id without a case here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_show_login_psw:
                pswVisible = !pswVisible;
                if (pswVisible) {
                    eyeIcon.setBackgroundResource(R.drawable.eye_open);
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eyeIcon.setBackgroundResource(R.drawable.eye_close);
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor at the end after the display change; the trimmed length is at
                // most the text length, so the index is always in range.
                pswEdit.setSelection(pswEdit.getText().toString().trim().length());
                break;
            case R.id.layout_clear_phone:
                phoneEdit.setText("");
                break;
            case R.id.layout_clear_login_psw:
                pswEdit.setText("");
                break;
            case R.id.button_login:
                // Both login routes are gated by checkAgreement, which gives its own feedback when
                // it refuses.
                if (checkAgreement()) {
                    doLogin();
                }
                break;
            case R.id.text_forget_psw:
                // Request code 302 is handled in onActivityResult, which clears the password field
                // after a successful change.
                Intent it = new Intent(this, ModLoginPswActivity.class);
                startActivityForResult(it, 302);
                break;
            case R.id.layout_wx_login:
                if (checkAgreement()) {
                    AgentNavigator.sendWeixinAuth(this);
                }
                break;
            case R.id.text_agreement:
                AgentNavigator.openWebPage(this, agreementText.getText().toString(), "http://api.shop.example/rule/userUseAgreement.html");
                break;
            case R.id.text_register_rule:
                AgentNavigator.openWebPage(this, registerRuleText.getText().toString(), "http://api.shop.example/rule/userRegister.html");
                break;
        }
    }

    /**
     * Returns true only when the agreement box is checked. Otherwise it hides the soft keyboard
     * for the focused view, if there is one, shows a long toast, shakes the agreement row and
     * returns false.
     */
    private boolean checkAgreement() {
        if (agreeCheckBox.isChecked()) {
            return true;
        } else {
            if (getCurrentFocus() != null) {
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
            }
            ToastUtils.showLongToast(this, "请先阅读并同意\n《软件服务协议》和《隐私政策》");
            // 抖动提醒
            ViewShakeUtils.shake(agreeLayout);
        }
        return false;
    }


    /**
     * Only the phone format is checked here. The password is sent as trimmed text, and the enabled
     * button already means it was non-blank when last edited. The dialog is created before the
     * request and shown in onStart. Every branch of onSuccess and onError dismisses it; the
     * success branch does so only after the delay.
     */
    private void doLogin() {
        String phone = phoneEdit.getText().toString().trim();
        final String psw = pswEdit.getText().toString().trim();
        // 校验手机号
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(LoginActivity.this, "手机号错误");
            return;
        }
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(LoginActivity.this, "登录中...");
        Map<String, String> params = new HashMap<>();
        params.put("userName", phone);
        params.put("pwd", psw);
        ApiClient.postWithParams(LoginActivity.this, "登录", "https://api.shop.example/polystone/h5/login", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                loadingDialog.show();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("登录返回结果：" + result);
                try {
                    final JSONObject resultObj = new JSONObject(result);
                    // The response code is compared as a string: "0" is success, "1" is a login
                    // failure, and anything else gets the generic message.
                    String code = resultObj.optString("code");
                    if ("0".equals(code)) {
                        // The obj string is parsed as UserAll. A null result, or one with neither
                        // a weixin nor an agent part, is treated as failure.
                        final UserAll userAll = JsonUtils.fromJson(resultObj.optString("obj"), UserAll.class);
                        if (userAll == null) {
                            loadingDialog.dismiss();
                            ToastUtils.showShortToast(LoginActivity.this, "目前无法登录");
                            return;
                        }
                        UserWeixin weixin = userAll.getWeixin();
                        UserAgent agent = userAll.getAgent();
                        if (weixin == null && agent == null) {
                            loadingDialog.dismiss();
                            ToastUtils.showShortToast(LoginActivity.this, "目前无法登录");
                            return;
                        }
                        if (weixin != null) {
                            PrefsHelper.putPref(LoginActivity.this, "user_weixin_json", JsonUtils.toJson(weixin));
                        }
                        // Token, phone and the password encrypted by CryptoUtil are saved only
                        // when agent data is present. A weixin-only result stores just the weixin
                        // JSON and still goes on to the main screen.
                        if (agent != null) {
                            PrefsHelper.putPref(LoginActivity.this, "user_agent_json", JsonUtils.toJson(agent));
                            PrefsHelper.putPref(LoginActivity.this, "token", agent.getToken());
                            PrefsHelper.putPref(LoginActivity.this, "user_name", phone);
                            PrefsHelper.putPref(LoginActivity.this, "user_psw", CryptoUtil.encrypt(psw));
                        }
                        // After 1000 ms it dismisses the dialog, opens MainTabActivity and
                        // finishes, so the login screen leaves the back stack.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                Intent it = new Intent(LoginActivity.this, MainTabActivity.class);
                                startActivity(it);
                                finish();
                            }
                        }, 1000);
                    } else if ("1".equals(code)) {
                        // 登录失败
                        loadingDialog.dismiss();
                        // For code 1, obj is read as the count of remaining attempts; an absent or
                        // non-numeric value gives -1. For example, a count of 2 shows a dialog
                        // saying two chances are left, with retry and recover-password buttons. A
                        // count of 0, or a message containing 锁定, shows the lockout dialog with a
                        // customer-service call button. A count of -1 with any other message shows
                        // that message as a toast.
                        int count = resultObj.optInt("obj", -1);
                        if (count > 0) {
                            new AlertDialogBuilder(LoginActivity.this)
                                    .setMessage("密码错误\n\n今日还有" + count + "次机会", true)
                                    .setPositiveButton("重新输入", null)
                                    .setNeutralButton("找回密码", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent it = new Intent(LoginActivity.this, ModLoginPswActivity.class);
                                            startActivityForResult(it, 302);
                                        }
                                    }).show();
                        } else {
                            String errorMsg = resultObj.optString("msg", "目前无法登录");
                            if (count == 0 || errorMsg.contains("锁定")) {
                                // 账号锁定
                                new AlertDialogBuilder(LoginActivity.this)
                                        .setMessage("账号已锁定\n\n错误次数已达上限", true)
                                        .setPositiveButton("联系客服", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CallUtils.callPhone(LoginActivity.this, getResources().getString(R.string.comp_service_phone));
                                            }
                                        }).setNegativeButton("确定", ContextCompat.getColor(LoginActivity.this, R.color.button_bg),
                                        null).show();
                            } else {
                                // 其他错误
                                ToastUtils.showLongToast(LoginActivity.this, errorMsg);
                            }
                        }
                    } else {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(LoginActivity.this, "目前无法登录");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(LoginActivity.this, "目前无法登录");
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(LoginActivity.this, "暂时无法连接");
            }
        });
    }

    /**
     * Results count only with RESULT_OK. Request 301 closes this screen, and request 302 (password
     * recovery) clears the password field so the changed password must be typed again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 302) {
            if (resultCode == RESULT_OK) { // 修改成功
                pswEdit.setText("");
            }
        }
    }

    /**
     * Enables login only if the passed field, the one other than the field whose watcher fired,
     * has non-blank trimmed text.
     */
    private void updateLoginButton(EditText editText) {
        String content = editText.getText().toString().trim();
        if (content.length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Unregisters wxAuthReceiver so the broadcast helper no longer holds a receiver bound to this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消广播注册
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(wxAuthReceiver);
    }

}
