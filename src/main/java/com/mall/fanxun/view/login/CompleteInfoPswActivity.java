/*
 * Final step of phone registration: the user enters a password twice, a nickname and an optional
 * inviter phone, then submits. initView binds the views. initParams reads the phone and code
 * handed over in the launching intent and may lock in a prefilled inviter. initListener attaches
 * text watchers that show each field's clear button and gate the submit button. On submit,
 * checkAndSubmit validates the passwords and then either registers directly when there is no
 * inviter, or first asks the server whether the inviter phone belongs to an agent and registers
 * only if so. A successful registration is followed by a phone login with the new password.
 */
package com.mall.fanxun.view.login;

import android.app.Dialog;
import android.os.Bundle;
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

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import org.json.JSONObject;

import dialog.DialogUtils;

/**
 * 完善信息，设置密码
 */
public class CompleteInfoPswActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout showPswLayout;
    private ImageView eyeIcon;
    /**
     * Toggled by the eye button; false means both password fields are masked, so the first tap
     * reveals them.
     */
    private boolean pswVisible = false;

    private EditText pswEdit;
    private EditText confirmPswEdit;
    private EditText nickNameEdit;
    private EditText inviterEdit;

    private LinearLayout clearPswLayout;
    private LinearLayout clearConfirmLayout;
    private LinearLayout clearNickNameLayout;
    private LinearLayout clearInviterLayout;

    private TextView submitButton;

    /**
     * Phone number and verification code from the intent extras; register sends both unchanged.
     */
    private String phone;
    private String code;

    /**
     * Expects the launching intent to carry extras with phone and code; a null bundle would throw
     * here. Needs the views already bound by initView. A non-blank inviter extra is written into
     * the inviter field, which is then disabled and its clear button hidden, so the user cannot
     * change it. If the inviter watcher is already attached, setText makes it show the clear
     * button, so hiding it has to come after setText.
     */
    @Override
    protected void initParams() {
        Bundle args = getIntent().getExtras();
        phone = args.getString("phone");
        code = args.getString("code");
        String inviter = args.getString("inviter", "");
        if (!ValidateUtils.isBlank(inviter)) {
            inviterEdit.setText(inviter);
            clearInviterLayout.setVisibility(View.GONE);
            inviterEdit.setEnabled(false);
        }
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        clearPswLayout.setOnClickListener(this);
        clearConfirmLayout.setOnClickListener(this);
        clearNickNameLayout.setOnClickListener(this);
        clearInviterLayout.setOnClickListener(this);
        showPswLayout.setOnClickListener(this);
        // The password, confirmation and nickname watchers share one rule: submit is enabled only
        // when all three fields hold text. Each watcher tests its own field by raw length and the
        // other two through updateSubmitState by trimmed length, and emptying any one disables
        // submit at once. For example, with password 'abc123' and an empty confirmation the button
        // stays disabled. Typing one character into the confirmation then calls
        // updateSubmitState(pswEdit, nickNameEdit), which enables the button only if the nickname
        // is non-blank.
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
                    updateSubmitState(confirmPswEdit, nickNameEdit);
                } else {
                    clearPswLayout.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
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
                if (s.length() > 0) {
                    clearConfirmLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(pswEdit, nickNameEdit);
                } else {
                    clearConfirmLayout.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearNickNameLayout.setVisibility(View.VISIBLE);
                    updateSubmitState(pswEdit, confirmPswEdit);
                } else {
                    clearNickNameLayout.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });
        // The inviter is optional, so its watcher only toggles its clear button and never touches
        // the submit button.
        inviterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearInviterLayout.setVisibility(View.VISIBLE);
                } else {
                    clearInviterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the title and binds every view the other methods use; all view fields stay null until
     * this runs.
     */
    @Override
    protected void initView() {
        setTitleBar("完善信息", true);
        pswEdit = findViewById(R.id.edit_psw_set);
        confirmPswEdit = findViewById(R.id.edit_psw_confirm);
        nickNameEdit = findViewById(R.id.edit_nickname);
        inviterEdit = findViewById(R.id.edit_inviter);

        clearPswLayout = findViewById(R.id.layout_clear_psw);
        clearConfirmLayout = findViewById(R.id.layout_clear_confirm);
        clearNickNameLayout = findViewById(R.id.layout_clear_nickname);
        clearInviterLayout = findViewById(R.id.layout_clear_inviter);

        showPswLayout = findViewById(R.id.layout_show_password);

        submitButton = findViewById(R.id.button_submit);
        eyeIcon = findViewById(R.id.iv_eye);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_info_psw;
    }

    /**
     * Routes every registered click by view id. Clearing goes through setText(""), which fires
     * that field's watcher. The watcher hides the clear button and, for the three required fields,
     * disables submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_clear_psw:
                pswEdit.setText("");
                break;
            case R.id.layout_clear_confirm:
                confirmPswEdit.setText("");
                break;
            case R.id.layout_clear_nickname:
                nickNameEdit.setText("");
                break;
            case R.id.layout_clear_inviter:
                inviterEdit.setText("");
                break;
            case R.id.layout_show_password:
                // One flag drives both password fields, so they always share the same masked or
                // plain state.
                pswVisible = !pswVisible;
                if (pswVisible) {
                    eyeIcon.setBackgroundResource(R.drawable.eye_open);
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eyeIcon.setBackgroundResource(R.drawable.eye_close);
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor at the end of each field after the display change. The trimmed
                // length is never larger than the real length, so the index stays in range; with
                // trailing spaces the cursor lands before them.
                pswEdit.setSelection(pswEdit.getText().toString().trim().length());
                confirmPswEdit.setSelection(confirmPswEdit.getText().toString().trim().length());
                break;
            case R.id.button_submit:
                checkAndSubmit();
                break;
        }
    }

    /**
     * Validates locally before any network call and stops at the first failure with a toast. The
     * checks run in order: both trimmed passwords must be at least 6 characters, the first must
     * pass ValidateUtils.isAlphanumericMixed, and the two must be equal. The inviter field then
     * picks the path. For example, 'abc12' fails the length check, and 'abc123' confirmed as
     * 'abc124' fails equality.
     */
    private void checkAndSubmit() {
        String pswSet = pswEdit.getText().toString().trim();
        String pswConfirm = confirmPswEdit.getText().toString().trim();
        String inviter = inviterEdit.getText().toString().trim();
        if (pswSet.length() < 6 || pswConfirm.length() < 6) {
            ToastUtils.showShortToast(this, "请设置6-20位的数字字母组合密码");
            return;
        }
        if (!ValidateUtils.isAlphanumericMixed(pswSet)) {
            ToastUtils.showShortToast(this, "请设置6-20位的数字字母组合密码");
            return;
        }
        if (!TextUtils.equals(pswSet, pswConfirm)) {
            ToastUtils.showShortToast(this, "两次密码不一致，请重新输入");
            return;
        }
        // A blank inviter skips the agent lookup entirely.
        if (ValidateUtils.isBlank(inviter)) {
            // 无邀请人
            register();
            return;
        }
        // A non-blank inviter must look like a phone number before it is sent to the server.
        if (!ValidateUtils.isPhoneNumber(inviter)) {
            ToastUtils.showShortToast(this, "邀请人手机号错误");
            return;
        }
        // 检查是否代理商
        Map<String, String> checkParams = new HashMap<>();
        checkParams.put("phone", inviter);
        // On the agent path the loading dialog shown in onStart is left open, because register
        // starts its own request and its callbacks dismiss it. Every other outcome dismisses the
        // dialog in this listener.
        ApiClient.getWithParams(CompleteInfoPswActivity.this, "手机号对应的代理商类型",
                "https://api.shop.example/polystone/public/h5/check/agent/type", checkParams, new StringRequestListener() {
                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        String body = response.body();
                        LogUtils.logInfo("手机号对应的代理商类型返回结果：" + body);
                        ResultInfo resultInfo = ApiClient.parseResponse(CompleteInfoPswActivity.this, body, false);
                        if (resultInfo.isOK()) {
                            try {
                                JSONObject obj = new JSONObject(resultInfo.getData());
                                // Absent keys default to 0, which counts as not an agent. Either
                                // flag equal to 1 is enough: terminal 0 with loan 1 still
                                // registers.
                                int terminal = obj.optInt("terminal", 0);
                                int loan = obj.optInt("loan", 0);
                                if (terminal == 1 || loan == 1) {
                                    // 是代理商才能进行注册
                                    register();
                                } else {
                                    dismissLoadingDialog();
                                    ToastUtils.showShortToast(CompleteInfoPswActivity.this, "您输入的邀请人不是代理商");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissLoadingDialog();
                                ToastUtils.showShortToast(CompleteInfoPswActivity.this, "请稍后重试");
                            }
                        } else {
                            dismissLoadingDialog();
                            ApiClient.showToast(CompleteInfoPswActivity.this, resultInfo.getErrorMsg(), "请稍后重试");
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(CompleteInfoPswActivity.this, "暂时无法连接");
                    }
                });
    }

    /**
     * Rereads the fields instead of taking values from checkAndSubmit, so the password sent is the
     * trimmed field text at this moment. The local names are crossed: inviter holds the nickname
     * field's text and is sent as nickName, while nickName holds the inviter field's text and is
     * sent as inviter.
     */
    private void register() {
        String pswSet = pswEdit.getText().toString().trim();
        String inviter = nickNameEdit.getText().toString().trim();
        String nickName = inviterEdit.getText().toString().trim();
        // 注册
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", pswSet);
        params.put("nickName", inviter);
        // unionId is taken from the stored WeChat user returned by AgentNavigator.getUserWeixin;
        // zd and dk are sent as fixed values.
        params.put("unionId", AgentNavigator.getUserWeixin(this).getUnionId());
        params.put("zd", "0");
        params.put("dk", "1");
        // The inviter key is added only when the inviter field is non-blank; otherwise it is
        // absent from the request.
        if (!ValidateUtils.isBlank(nickName)) {
            params.put("inviter", nickName);
        }
        ApiClient.postWithParams(CompleteInfoPswActivity.this, "注册",
                "https://api.shop.example/polystone/public/h5/register", params, new StringRequestListener() {
                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        String body = response.body();
                        LogUtils.logInfo("注册返回结果：" + body);
                        ResultInfo resultInfo = ApiClient.parseResponse(CompleteInfoPswActivity.this, body, false);
                        // On success a new loading dialog is passed to AgentNavigator.loginByPhone
                        // with the phone and the password just set, so the user is logged in
                        // without retyping.
                        if (resultInfo.isOK()) {
                            Dialog dialog = DialogUtils.createLoadingDialog(CompleteInfoPswActivity.this, "加载中...");
                            AgentNavigator.loginByPhone(CompleteInfoPswActivity.this, dialog, phone, pswSet,3);
                        } else {
                            ApiClient.showToast(CompleteInfoPswActivity.this, resultInfo.getErrorMsg(), "目前无法注册");
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(CompleteInfoPswActivity.this, "暂时无法连接");
                    }
                });
    }

    /**
     * The parameters shadow the fields of the same name. Callers pass the two fields other than
     * the one whose watcher fired, so the views passed do not match the parameter names. Submit is
     * enabled only when both have non-blank trimmed text.
     */
    private void updateSubmitState(EditText pswEdit, EditText confirmPswEdit) {
        String psw = pswEdit.getText().toString().trim();
        String pswConfirm = confirmPswEdit.getText().toString().trim();
        if (psw.length() > 0 && pswConfirm.length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
