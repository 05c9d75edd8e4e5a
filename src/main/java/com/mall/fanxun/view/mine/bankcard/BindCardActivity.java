/*
 * Collects the holder's name, ID number, province and city, card number and reserved phone, then
 * hands them to the SMS verification step. While the card number is typed, a formatting watcher
 * triggers a server lookup that shows the matched bank's name and logo. The region is picked on
 * ChooseAddrPCActivity (code 302), and the chosen ids are kept in provinceId and cityId until
 * submit. Submitting validates the fields and starts BindCardSendMsgActivity (code 301). When that
 * step returns, this screen finishes whatever the result, passing RESULT_OK upward only on
 * success.
 */
package com.mall.fanxun.view.mine.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.cusview.CardNumberWatcher;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.BankCardMatch;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.ChooseAddrPCActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定银行
 */
public class BindCardActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView bankNameTv;
    private ImageView bankLogoIv;

    private EditText idCardNoEt;
    private EditText nameEt;
    private EditText phoneEt;
    /**
     * Bound to R.id.tv_region; it shows the chosen province and city and is the field
     * validateInput checks.
     */
    private EditText regionTv;
    /**
     * Bound to R.id.et_region; a click opens the region picker.
     */
    private TextView regionEt;
    private TextView btSubmit;

    private EditText cardNoEt;

    private TextView tvBankTips;

    /**
     * Ids from the region picker. They stay empty until a region is chosen and are sent as they
     * are with the other fields.
     */
    private String provinceId = "";
    private String cityId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_card;
    }

    /**
     * 输入卡号进行匹配
     *
     * @param cardNo 银行卡号
     */
    private void matchBankCard(String cardNo) {
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        ApiClient.getWithParams(this, "银行卡匹配", "http://api.mall.example/polystone/personal/bank/check",
                params, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        String responseStr = response.body();
                        LogUtils.logInfo("银行卡匹配返回结果：" + responseStr);

                        ResultInfo result = ApiClient.parseResponse(BindCardActivity.this, responseStr, false);
                        if (!result.isOK())
                            return;

                        BankCardMatch bankCardMatch = JsonUtils.fromJson(
                                result.getData(), BankCardMatch.class);
                        if (bankCardMatch == null)
                            return;

                        // Only a successful lookup that returns data updates the bank name and
                        // logo; a failure leaves whatever was shown before.
                        bankNameTv.setText(bankCardMatch.getBank_name());
                        ImageLoader.with(BindCardActivity.this)
                                .load(bankCardMatch.getUrl()).into(bankLogoIv);
                    }


                });
    }

    /**
     * 校验输入参数
     */
    private boolean validateInput() {
        // Fields are checked in screen order and the first problem is toasted, so each submit
        // shows at most one message.
        String userName = nameEt.getText().toString().trim();
        String idCard = idCardNoEt.getText().toString().trim();
        String cardNo = cardNoEt.getText().toString().trim();
        String phoneNo = phoneEt.getText().toString().trim();
        String region = regionTv.getText().toString().trim();

        if (ValidateUtils.isBlank(userName)) {
            ToastUtils.showShortToast(this, "请输入姓名");
            return false;
        }

        if (ValidateUtils.isBlank(idCard)) {
            ToastUtils.showShortToast(this, "请输入身份证号");
            return false;
        }

        if (ValidateUtils.isBlank(region)) {
            ToastUtils.showShortToast(this, "请选择开户省市");
            return false;
        }

        // Spaces added by the card formatter are removed before the blank and card-number checks;
        // for example, '6222 0000 1111' is checked as '622200001111'.
        cardNo = cardNo.replace(" ", "");
        if (ValidateUtils.isBlank(cardNo)) {
            ToastUtils.showShortToast(this, "请输入银行卡号");
            return false;
        } else if (!ValidateUtils.isValidBankCard(cardNo)) {
            ToastUtils.showShortToast(this, "银行卡号错误");
            return false;
        }

        if (ValidateUtils.isBlank(phoneNo)) {
            ToastUtils.showShortToast(this, "请输入银行预留手机号码");
            return false;
        } else if (!ValidateUtils.isPhoneNumber(phoneNo)) {
            ToastUtils.showShortToast(this, "手机号错误");
            return false;
        }

        return true;
    }

    /**
     * 前往银行短信步骤
     */
    private void goToSendMsg() {
        Intent intent = new Intent(this, BindCardSendMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", nameEt.getText().toString().trim());
        bundle.putString("idCardNo", idCardNoEt.getText().toString().trim());
        // The card number is stripped of spaces here too, matching what validateInput checked.
        bundle.putString("cardNo", cardNoEt.getText().toString().trim().replace(" ", ""));
        bundle.putString("phone", phoneEt.getText().toString().trim());
        // The key is spelled provenceId, so the receiving screen must read that same key.
        bundle.putString("provenceId", provinceId);
        bundle.putString("cityId", cityId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 301);
    }

    @Override
    protected void initParams() {
        // The launching intent must carry extras. The name and ID number are prefilled from them,
        // and canEditIdCard (default false) decides whether both fields can be edited.
        Bundle bundle = getIntent().getExtras();
        String userName = bundle.getString("userName", "");
        String idCardNo = bundle.getString("idCardNo", "");
        boolean canEditIdCard = bundle.getBoolean("canEditIdCard", false);
        nameEt.setText(userName);
        nameEt.setEnabled(canEditIdCard);
        idCardNoEt.setText(idCardNo);
        idCardNoEt.setEnabled(canEditIdCard);
    }

    @Override
    protected void initListener() {
        regionEt.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        tvBankTips.setOnClickListener(this);
        CardNumberWatcher.bind(cardNoEt, new CardNumberWatcher.CardNumberListener() {

            @Override
            public void onInput(String cardNo) {
            }

            @Override
            public void onFormatted(boolean isValid, String cardNo) {
                // A valid formatted number starts one lookup per callback. An invalid one clears
                // the bank name and logo so an earlier match is not left showing.
                if (isValid) {
                    matchBankCard(cardNo);
                } else {
                    bankNameTv.setText("");
                    bankLogoIv.setImageDrawable(null);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTitleBar("添加银行卡", true);
        idCardNoEt = findViewById(R.id.et_idcard_no);
        nameEt = findViewById(R.id.et_name);
        phoneEt = findViewById(R.id.et_phone);
        regionEt = findViewById(R.id.et_region);
        regionTv = findViewById(R.id.tv_region);
        btSubmit = findViewById(R.id.bt_submit);
        bankLogoIv = findViewById(R.id.iv_bankLogo);
        bankNameTv = findViewById(R.id.tv_bankName);
        tvBankTips = findViewById(R.id.tv_bank_tips);
        tvBankTips.setText("支持银行");

        cardNoEt = findViewById(R.id.et_card_no);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the SMS step always closes this screen. Only RESULT_OK is passed on, so
        // the caller sees success only when that step reported it.
        if (requestCode == 301) {
            // 跳转到输入短信页面并返回的
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (requestCode == 302) {
            if (resultCode == RESULT_OK) {
                // The data intent is read only on RESULT_OK, when it is expected to carry an
                // AddrResult under addrResult.
                AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                provinceId = addrResult.getProvinceId();
                cityId = addrResult.getCityId();
                regionTv.setText(addrResult.getProvinceName() + "  " + addrResult.getCityName());
                LogUtils.log("provinceId:" + provinceId);
                LogUtils.log("cityId:" + cityId);
                LogUtils.log("provinceName:" + addrResult.getProvinceName());
                LogUtils.log("cityName:" + addrResult.getCityName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_region:
                // Hides the keyboard before the picker slides in from the left.
                NetworkUtils.hideSoftInput(this, v);
                Intent intent = new Intent(this, ChooseAddrPCActivity.class);
                intent.putExtra("isHF", true);
                startActivityForResult(intent, 302);
                overridePendingTransition(R.anim.slide_left_in, 0);
                break;
            case R.id.bt_submit:
                // Nothing is sent to the server here; the fields are only forwarded once
                // validateInput passes.
                if (validateInput()) {
                    goToSendMsg();
                }
                break;
            case R.id.tv_bank_tips:
                Intent supportBankIntent = new Intent(this, SupportBankCardListActivity.class);
                startActivity(supportBankIntent);
                break;
        }
    }
}
