/*
 * Shows the result after a successful sign-up and then hands the user to a fresh login. The agent
 * type from the Intent decides the title and controls: type 1 gets an address form with a submit
 * button, types 2 and 4 only a login button. For type 1 the user picks a region in a separate
 * screen, which fills the three id fields, then types a street address. That address is saved to
 * the profile before logging in. autoLogin logs in again with the stored phone credentials when
 * both are present, and otherwise starts WeChat authorization, whose outcome comes back through
 * wxAuthReceiver.
 */
package com.mall.fanxun.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import broadcast.LocalBroadcastHelper;
import app.net.callback.StringRequestListener;
import crypto.CryptoUtil;
import dialog.AlertDialogBuilder;
import dialog.DialogUtils;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ValidateUtils;

public class RegisterPayResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 句柄
    private TextView titleText;
    private TextView submitButton;
    private TextView loginButton;
    private TextView addressText;
    private EditText addressEdit;

    private LinearLayout clearLayout;
    private LinearLayout partnerLayout;

    // 数据
    private String provinceId = "";
    /**
     * All three ids are filled only by the region picker's result; submit checks only provinceId
     * before saving.
     */
    private String cityId = "";
    private String countyId = "";

    /**
     * 微信授权结果接收广播
     */
    private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {

        // A missing "errCode" extra reads as -1 and takes the logout path.
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                String code = intent.getStringExtra("code");
                LogUtils.log("广播接收到微信登录授权结果code:" + code);

                // The code from a successful authorization is used to log in at once, with its own
                // loading dialog; 5 is passed through unchanged.
                AgentNavigator.loginByWeixinCode(RegisterPayResultActivity.this, code,
                        DialogUtils.createLoadingDialog(RegisterPayResultActivity.this, "加载中..."),
                        5);
            } else {
                // Any non-zero code shows the toast and logs the user out instead of retrying
                // authorization.
                ToastUtils.showLongToast(RegisterPayResultActivity.this, "申请成功，请重新登录");
                AgentNavigator.logout(RegisterPayResultActivity.this, getLoadingDialog());
            }
        }
    };

    private void showAbandonDialog() {
        // "继续填写" has no listener and only closes the dialog, keeping the user on the form; "放弃"
        // skips saving the address and logs in.
        new AlertDialogBuilder(this)
                .setMessage("放弃填写收货地址，我们将无法给您发货。", true)
                .setPositiveButton("继续填写", null)
                .setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoLogin();
                    }
                }).show();
    }

    /**
     * 提交地址
     */
    private void submitAddress() {
        Map<String, String> params = new HashMap<String, String>();
        // The key "provenceId" is sent under this exact spelling. The three ids are sent as held,
        // so they are empty strings if no region was picked.
        params.put("provenceId", provinceId);
        params.put("cityId", cityId);
        params.put("areaId", countyId);
        params.put("address", addressEdit.getText().toString().trim());
        ApiClient.postWithParams(this, "修改用户扩展信息", "http://api.shop.example/polystone/h5/personal/profile/update", params,
                new StringRequestListener() {
                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        // A network error offers retry, which repeats the whole request, or
                        // abandon, which logs in without the address.
                        new AlertDialogBuilder(RegisterPayResultActivity.this)
                                .setMessage("收货地址保存失败，我们将无法给您发货。", true)
                                .setPositiveButton("重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitAddress();
                                    }
                                })
                                .setNegativeButton("放弃", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        autoLogin();
                                    }
                                }).show();
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();

                        String result = response.body();
                        LogUtils.logInfo("修改用户扩展信息返回结果：" + result);

                        // Any completed reply leads to login; the body is only logged and not
                        // checked for success.
                        autoLogin();
                    }
                });
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        String userName = (String) PrefsHelper.getPref(this, "user_name", "");
        String userPwd = (String) PrefsHelper.getPref(this, "user_psw", "");
        // A blank name or password, for example on a device with nothing stored, goes to WeChat
        // authorization instead of a phone login.
        if (ValidateUtils.isBlank(userName) || ValidateUtils.isBlank(userPwd)) {
            AgentNavigator.sendWeixinAuth(this);
        } else {
            // The stored password is kept encrypted and is decrypted only at the moment of login.
            AgentNavigator.loginByPhone(this, DialogUtils.createLoadingDialog(this, "加载中..."), userName,
                    CryptoUtil.decrypt(userPwd), 5);
        }
    }

    @Override
    protected void initParams() {
        // A missing extra defaults to type 2, which shows the login button only.
        int agentType = getIntent().getIntExtra("agentType", 2);
        switch (agentType) {
            case 1:
                titleText.setText("恭喜您成为闪电宝合伙人");
                // Only type 1 shows the address form and submit button. Any type outside 1, 2 and
                // 4 keeps both buttons in their layout state.
                submitButton.setVisibility(View.VISIBLE);
                partnerLayout.setVisibility(View.VISIBLE);
                break;

            case 4:
                titleText.setText("恭喜您成为卡贷超市实习生");
                loginButton.setVisibility(View.VISIBLE);
                break;

            case 2:
                titleText.setText("恭喜您成为卡贷超市合伙人");
                loginButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // 注册广播接收者
        LocalBroadcastHelper.getInstance(this).registerReceiver(wxAuthReceiver, new IntentFilter("wxAuthResultReceiver"));
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        clearLayout.setOnClickListener(this);

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear control is shown only while the address field has text.
                if (s.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTitleBar("申请结果", false);
        submitButton = findViewById(R.id.text_submit);
        loginButton = findViewById(R.id.text_login);
        titleText = findViewById(R.id.text_result_title);
        addressText = findViewById(R.id.text_address);
        addressEdit = findViewById(R.id.edit_address);

        clearLayout = findViewById(R.id.layout_clear);
        partnerLayout = findViewById(R.id.layout_partner_address);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_pay_result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 matches the request started from the address text; a cancelled picker leaves the
        // previous ids and text in place.
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                // The picker must return an "addrResult" extra with RESULT_OK; both names and ids
                // are read from it.
                AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                provinceId = addrResult.getProvinceId();
                cityId = addrResult.getCityId();
                countyId = addrResult.getCountyId();
                addressText.setText(addrResult.getProvinceName() + " " +
                        addrResult.getCityName() + " " + addrResult.getCountyName());

                LogUtils.log("provinceId:" + provinceId);
                LogUtils.log("cityId:" + cityId);
                LogUtils.log("countyId:" + countyId);
                LogUtils.log("provinceName:" + addrResult.getProvinceName());
                LogUtils.log("cityName:" + addrResult.getCityName());
                LogUtils.log("countyName:" + addrResult.getCountyName());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, the back key included, is consumed, so this screen is left through the login
        // paths rather than by back.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_clear:
                addressEdit.setText("");
                // Focus is cleared before hiding the keyboard, so getCurrentFocus in the next step
                // refers to whatever holds focus afterwards.
                addressEdit.clearFocus();

                NetworkUtils.hideKeyboard(this, getCurrentFocus());

                break;

            case R.id.text_address:
                NetworkUtils.hideKeyboard(this, getCurrentFocus());
                // The request code 301 is what onActivityResult checks to accept the picked
                // region.
                startActivityForResult(new Intent(RegisterPayResultActivity.this,
                        ChooseAddrPCCActivity.class), 301);
                overridePendingTransition(R.anim.push_bottom_in, 0);
                break;

            case R.id.text_submit:
                // A missing region or a blank street address does not submit; it asks whether to
                // abandon the address.
                if (ValidateUtils.isBlank(provinceId)
                        || ValidateUtils.isBlank(addressEdit.getText().toString().trim())) {
                    showAbandonDialog();
                    return;
                }

                // 检查是否登录
                if (!AgentNavigator.isLoggedIn(this)) {
                    // Without a session the profile update cannot be saved, so the address is
                    // dropped and the user goes straight to login.
                    autoLogin();
                    return;
                }

                submitAddress();

                break;

            case R.id.text_login:
                autoLogin();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initParams, so no authorization result is handled
        // after this screen is gone.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(wxAuthReceiver);
    }

}
