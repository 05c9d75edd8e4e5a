/*
 * After a payment succeeds, this screen collects a shipping address, uploads it to the profile
 * update endpoint, then signs the user back in. The province, city and county ids come back from a
 * separate picker activity through onActivityResult, and the submit button reads them together
 * with the typed detail line. Login uses the saved phone account when both the stored name and
 * password are non-blank; otherwise it starts WeChat authorization, whose result arrives through
 * the local broadcast handled by wxAuthReceiver. The receiver is registered in initParams and
 * unregistered in onDestroy. If the address is left blank, a dialog lets the user skip the upload
 * and go straight to login.
 */
package com.mall.fanxun.view.acti;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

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

public class ActiRegisterPayResultActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView submitButton;
    private TextView addressView;
    private EditText addressEdit;
    private LinearLayout clearLayout;

    /**
     * Stay empty until the picker returns, so a blank provinceId is how submit tells that no
     * region was chosen.
     */
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";

    @Override
    protected void initParams() {
        // The action string must match the one the WeChat callback broadcasts on, or
        // wxAuthReceiver never fires.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxAuthReceiver, new IntentFilter("wxAuthResultReceiver"));
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the detail field holds text, so an empty
                // field has nothing to clear.
                if (editable.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTitleBar("支付成功", false);
        submitButton = findViewById(R.id.acti_register_pay_result_submit);
        addressView = findViewById(R.id.acti_register_pay_result_city);
        addressEdit = findViewById(R.id.acti_register_pay_result_addr);
        clearLayout = findViewById(R.id.acti_register_pay_result_clear_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is the request code used when the picker is opened in onClick; on RESULT_OK, data
        // and its addrResult extra are read without a null check.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
            provinceId = addrResult.getProvinceId();
            cityId = addrResult.getCityId();
            countyId = addrResult.getCountyId();
            addressView.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());
            LogUtils.log("provinceId:" + provinceId);
            LogUtils.log("cityId:" + cityId);
            LogUtils.log("countyId:" + countyId);
            LogUtils.log("provinceName:" + addrResult.getProvinceName());
            LogUtils.log("cityName:" + addrResult.getCityName());
            LogUtils.log("countyName:" + addrResult.getCountyName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acti_register_pay_result_submit:
                //提交地址前，判断是否填写了地址，如果没有，则提示取消填写
                if (ValidateUtils.isBlank(provinceId) || ValidateUtils.isBlank(addressEdit.getText().toString().trim())) {
                    showAbandonDialog();
                    return;
                }
                // A logged-in user gets the address uploaded and is then logged in again;
                // otherwise login runs directly and the address is never sent.
                if (AgentNavigator.isLoggedIn(this)) {
                    submitProfile();
                } else {
                    loginWithSavedAccount();
                }
                break;
            case R.id.acti_register_pay_result_city:
                // The keyboard is hidden before the picker slides up from the bottom over this
                // screen.
                NetworkUtils.hideKeyboard(this, getCurrentFocus());
                Intent chooseAddrIntent = new Intent(this, ChooseAddrPCCActivity.class);
                startActivityForResult(chooseAddrIntent, 301);
                overridePendingTransition(R.anim.slide_bottom_in, 0);
                break;
            case R.id.acti_register_pay_result_clear_layout:
                //清空地址内容
                addressEdit.setText("");
                // Focus is dropped before hiding the keyboard, so the caret does not stay in the
                // emptied field.
                addressEdit.clearFocus();
                NetworkUtils.hideKeyboard(this, getCurrentFocus());
                break;
            default:
                break;
        }
    }

    /**
     * Sends the three region ids and the trimmed detail line. On HTTP success the body is only
     * logged and login follows whatever the server reported, while an HTTP failure leaves the user
     * here to retry.
     */
    private void submitProfile() {
        Map<String, String> params = new HashMap<>();
        params.put("provenceId", provinceId);
        params.put("cityId", cityId);
        params.put("areaId", countyId);
        params.put("address", addressEdit.getText().toString().trim());
        ApiClient.postWithParams(this, "修改用户扩展信息", "http://api.shop.example/polystone/h5/personal/profile/update", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String body = response.getBody();
                LogUtils.logInfo("修改用户扩展信息返回结果：" + body);
                loginWithSavedAccount();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showLongToast(ActiRegisterPayResultActivity.this, "提交地址失败，请重试");
            }
        });
    }

    private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("errCode", -1);
            // Only errCode 0 carries a usable code; a missing extra defaults to -1 and takes the
            // failure branch.
            if (errCode == 0) {
                String code = intent.getStringExtra("code");
                LogUtils.log("广播接收到微信登录授权结果code:");
                AgentNavigator.loginByWeixinCode(ActiRegisterPayResultActivity.this, code,
                        DialogUtils.createLoadingDialog(ActiRegisterPayResultActivity.this, "加载中..."), 5);
            } else {
                // Failed or cancelled authorization shows a toast and logs out, since no other
                // path continues from here.
                ToastUtils.showLongToast(ActiRegisterPayResultActivity.this, "申请成功，请重新登录");
                AgentNavigator.logout(ActiRegisterPayResultActivity.this, getLoadingDialog());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxAuthReceiver);
    }

    /**
     * Reads the saved account from preferences and decrypts the stored password before phone
     * login. If either value is blank, it falls back to WeChat authorization, which finishes
     * asynchronously in wxAuthReceiver.
     */
    private void loginWithSavedAccount() {
        String userName = (String) PrefsHelper.getPref(this, "user_name", "");
        String userPsw = (String) PrefsHelper.getPref(this, "user_psw", "");
        if (ValidateUtils.isBlank(userName) || ValidateUtils.isBlank(userPsw)) {
            AgentNavigator.sendWeixinAuth(this);
            return;
        }
        AgentNavigator.loginByPhone(this, DialogUtils.createLoadingDialog(this, "加载中..."),
                userName, CryptoUtil.decrypt(userPsw), 5);
    }

    /**
     * Continuing keeps the user on the form, while abandoning skips the address upload and
     * proceeds to login.
     */
    private void showAbandonDialog() {
        new AlertDialogBuilder(this).setMessage("放弃填写收货地址，我们将无法给您发货。", true)
                .setPositiveButton("继续填写", null).setNegativeButton("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithSavedAccount();
            }
        }).show();
    }

    /**
     * Returning true consumes every key, including Back, so the screen can be left only through
     * the login flow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acti_activity_register_pay_result;
    }
}
