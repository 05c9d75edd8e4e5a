/*
 * Collects a store's name, contact, phone, SMS code, email, business category, region and store
 * address, and merges them with identity, account and licence values carried in through the
 * launching Intent's extras into one merchant-entry submission. initParams reads the extras,
 * initView binds the views, initListener routes every click through onClick and attaches text
 * watchers, and loadData fetches transaction settings into the fee and settlement labels. Each
 * text watcher and picker result calls updateSubmitEnabled, and submitting validates, confirms in
 * a dialog, posts, then opens the picture-upload screen with the returned store id. Sending an SMS
 * code starts a background countdown thread that reaches the UI only through countdownHandler, and
 * the two share the codeCountingDown flag.
 */
package com.mall.fanxun.view.business.spos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;
import dialog.AlertDialogBuilder;

import org.json.JSONObject;

/**
 * 商户信息页面
 */
public class SposEntryMerInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Read from the "sposMerType" extra (0 when absent), sent as incomType and forwarded unchanged
     * to the upload screen.
     */
    private int merType; // 进件类型
    /**
     * Read from the "sposSettleType" extra, sent as stlSign and forwarded unchanged to the upload
     * screen.
     */
    private int settleType; // 结算类型
    /**
     * These strings come from the earlier step's extras with "" as the default, are never edited
     * here, and are copied as they are into the submission map under the server's field names.
     */
    private String inAccount; // 开户名称
    private String settleAccount; // 结算账户
    /**
     * idcard is sent as icrpIdNo and idcardDueDate as crpExpDtTmp, separately from the legal
     * person's crpIdNo and crpExpDt.
     */
    private String idcard; // 身份证号
    private String idcardDueDate; // 身份证到期时间
    private String openBankNo; // 开户行联行号
    private String legalName; // 法人姓名
    private String legalIdcard; // 法人身份证号
    private String legalIdcardDueDate; // 法人身份证件有效期
    private String licenseName; // 营业执照名称
    private String licenseAddr; // 营业执照注册地址
    private String licenseDueDate; // 营业执照有效期
    private String licenseNo; // 营业执照注册号

    /**
     * Kept between 1 and 10 by onClick; submitMerchantInfo sends the text of countText, not this
     * field, so every change here is copied into countText.
     */
    private int count = 1; // 收款机具数量
    /**
     * Filled from the region picker result (request 301); stays "" until a region is chosen and is
     * sent as it is.
     */
    private String provinceId = ""; // 省份id
    private String cityId = ""; // 城市id
    private String countyId = ""; // 区县id
    /**
     * Filled from the category picker result (request 302); all three levels are submitted, though
     * only the third-level name is shown.
     */
    private String mccOneId = ""; // 一级商户编码
    private String mccTwoId = ""; // 二级商户编码
    private String mccThreeId = ""; // 三级商户编码

    /**
     * Starts true, so the first toggle collapses expandLayout.
     */
    private boolean expanded = true; // 是否展开
    /**
     * Written on the UI thread and read by the countdown thread on every loop pass; volatile makes
     * a false written by onDestroy or the handler visible to that thread, which then leaves its
     * loop within about one second.
     */
    private volatile boolean codeCountingDown = false; // 是否正在倒计时中

    /**
     * Filled by loadTransactionConfig; both fee-rate views get the same feeRat value.
     */
    private TextView feeRateText1;
    private TextView feeRateText2;
    private TextView maxFeeText; // 最高手续费
    private TextView feeRate1Text;
    private TextView feeRate1ScanText;
    private TextView feeRate2ScanText;
    /**
     * Both settlement labels always receive the same text.
     */
    private TextView stlTypeText1; // 结算类型
    private TextView stlTypeText2; // 结算类型


    private LinearLayout expandLayout; // 拓展布局
    private TextView sendCodeBtn; // 发送验证码按钮
    private TextView mccSelectBtn; // 商户类别选择按钮
    private LinearLayout clearStoreAddressBtn; // 清空门店地址按钮
    private TextView addrSelectBtn; // 经营地址选择按钮
    private TextView toggleExpandBtn; // 控制折叠按钮
    private TextView increaseCountBtn; // 增加数量按钮
    private TextView decreaseCountBtn; // 减少数量按钮
    private TextView countText; // 数量文本视图
    private TextView submitBtn; // 提交按钮
    private EditText storeNameInput; // 门店名称输入框
    private LinearLayout clearStoreNameBtn; // 清空门店名称按钮
    private EditText contactNameInput; // 联系人姓名输入框
    private LinearLayout clearContactNameBtn; // 清空联系人姓名按钮
    private EditText phoneInput; // 手机号输入框
    private LinearLayout clearPhoneBtn; // 清空手机号按钮
    private EditText smsCodeInput; // 验证码输入框
    private LinearLayout clearSmsCodeBtn; // 清空验证码按钮
    private EditText mailboxInput; // 邮箱输入框
    private LinearLayout clearMailboxBtn; // 清空邮箱按钮
    private EditText storeAddressInput; // 门店地址输入框
    /**
     * 验证码倒计时
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the seconds left in arg1; what 1 ends the countdown and restores the
            // button.
            switch (msg.what) {
                case 0: // 倒计时中
                    int i = msg.arg1;
                    sendCodeBtn.setText("重新发送 " + i + "s");
                    break;
                case 1: // 倒计时结束
                    // Clearing the flag here also covers the case where the thread ran to 0 by
                    // itself.
                    codeCountingDown = false;
                    sendCodeBtn.setEnabled(true);
                    sendCodeBtn.setText("发送验证码");
                    sendCodeBtn.setTextColor(ContextCompat.getColor(SposEntryMerInfoActivity.this, R.color.prj_color_c5));
                    break;
            }
        }
    };

    private EditText addressInput; // 经营地址输入框
    private EditText mccNameInput; // 商户类别输入框

    @Override
    protected int getLayoutId() {
        return R.layout.spos_entry_stepfour;
    }

    /**
     * 启动计时线程
     */
    private void startCountdown() {
        // The flag is set before the thread starts, so the loop condition is already true on its
        // first check.
        codeCountingDown = true; // 倒计时标识为true
        // A disabled view gets no click callbacks, so sendVerificationCode cannot run again until
        // message 1 re-enables the button.
        sendCodeBtn.setEnabled(false); // 验证码不可用
        sendCodeBtn.setTextColor(ContextCompat.getColor(this, R.color.tran_color_c3)); // 字体颜色改变
        // Posts 61 ticks, 60 down to 0, one second apart, then message 1; e.g. i=60 shows "60s",
        // i=0 shows "0s", i then becomes -1, and after the last sleep the button resets about 61
        // seconds after the start.
        new Thread() {
            @Override
            public void run() {
                int i = 60;
                // The loop stops early when codeCountingDown turns false; message 1 is still sent
                // afterwards.
                while (i >= 0 && codeCountingDown) {
                    Message msg = countdownHandler.obtainMessage(0); // 获取一条空的消息，类型为0
                    msg.arg1 = i;
                    countdownHandler.sendMessage(msg);
                    i--;
                    // The sleep comes after each send, so the first label appears at once and each
                    // next one a second later.
                    SystemClock.sleep(1000);
                }
                countdownHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * 更新按钮可操作状态
     */
    private void updateSubmitEnabled() {
        // 判空
        if (storeNameInput.getText().toString().trim().length() > 0 &&
                contactNameInput.getText().toString().trim().length() > 0 &&
                phoneInput.getText().toString().trim().length() > 0 &&
                smsCodeInput.getText().toString().trim().length() > 0 &&
                mailboxInput.getText().toString().trim().length() > 0 &&
                mccNameInput.getText().toString().trim().length() > 0 &&
                addressInput.getText().toString().trim().length() > 0 &&
                storeAddressInput.getText().toString().trim().length() > 0) {
            // Enabled only when all eight fields are non-empty after trimming, so a field holding
            // only spaces counts as empty; e.g. a store name of "  " keeps the button disabled.
            submitBtn.setEnabled(true);
            return;
        }
        // Reached when any one field is blank; there is no other path that disables the button.
        submitBtn.setEnabled(false);
    }

    /**
     * 检查输入并弹出提示对话框
     */
    private void checkAndPromptNextStep() {
        // 校验手机号
        if (!ValidateUtils.isPhoneNumber(phoneInput.getText().toString())) {
            // 提示手机号有误
            ToastUtils.showShortToast(this, "手机号错误");
            // The phone is checked untrimmed here, while submitMerchantInfo sends the trimmed
            // text.
            return;
        }
        // 校验邮箱
        if (!ValidateUtils.isEmail(mailboxInput.getText().toString())) {
            // 提示邮箱有误
            ToastUtils.showShortToast(this, "邮箱错误");
            // Validation stops at the first bad field, so only one toast shows per tap.
            return;
        }
        // Nothing is sent until the user confirms; only the positive button leads to
        // submitMerchantInfo.
        new AlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage("即将生成商户号，点击下一步进行后续操作", true)
                .setPositiveButton("下一步", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitMerchantInfo(); // 提交商户信息
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 加载交易参数
     */
    private void loadTransactionConfig() {
        // GET with no parameters; only parser is overridden, so no loading dialog is shown and a
        // failed request leaves the labels with their layout text.
        ApiClient.getWithParams(this, "交易参数", "http://192.168.1.110:36742/merchant/pay/config", null, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                String responseBody = response.body();
                LogUtils.log("交易参数返回结果：" + responseBody);
                ResultInfo resultInfo = ApiClient.parseResponse(SposEntryMerInfoActivity.this, responseBody, false);
                // A result that is not OK, or data that does not parse as a JSON object, is
                // dropped without a message.
                if (!resultInfo.isOK()) {
                    return;
                }
                String data = resultInfo.getData();
                JSONObject jsonObject = JsonUtils.toJsonObject(data);
                if (jsonObject == null) {
                    return;
                }
                // Defaults to 1 when the field is missing; 1 shows "T+1", 2 shows "D+1", and any
                // other value leaves both labels untouched.
                int stlTyp = jsonObject.optInt("stlTyp", 1); // 结算类型
                if (stlTyp == 1) {
                    stlTypeText1.setText("T+1");
                    stlTypeText2.setText("T+1");
                } else if (stlTyp == 2) {
                    stlTypeText1.setText("D+1");
                    stlTypeText2.setText("D+1");
                }
                // A missing rate becomes "", so the label reads just "%"; the other fee fields
                // below work the same way with their suffixes.
                String feeRate = jsonObject.optString("feeRat", "");
                feeRateText1.setText(feeRate + "%");
                feeRateText2.setText(feeRate + "%");
                // Maximum fee shown with a currency suffix, e.g. "20" becomes "20元".
                maxFeeText.setText(jsonObject.optString("maxFeeAmt", "") + "元");
                feeRate1Text.setText(jsonObject.optString("feeRat1", "") + "%");
                feeRate2ScanText.setText(jsonObject.optString("feeRat2Scan", "") + "%");
                feeRate1ScanText.setText(jsonObject.optString("feeRat1Scan", "") + "%");
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Trimmed before both checks, so " 13800000000 " is accepted and sent without spaces.
        String phone = phoneInput.getText().toString().trim();
        // The blank check runs first so an empty field gets its own message instead of the format
        // error.
        if (ValidateUtils.isBlank(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(this, "手机号错误");
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Fixed type parameter sent with every code request from this screen.
        map.put("type", "4");
        ApiClient.getWithParams(this, "获取验证码", "http://api.example/polystone/public/h5/send/code", map, new StringRequestListener() {

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Shown before the request; both parser and onError dismiss it, so it closes
                // whether or not a response arrives.
                showLoadingDialog();
            }

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String responseBody = response.body();
                LogUtils.logInfo("获取验证码返回结果：" + responseBody);
                ResultInfo resultInfo = ApiClient.parseResponse(SposEntryMerInfoActivity.this, responseBody, false);
                // On failure the server's message is shown, falling back to the send-failed text,
                // and no countdown starts.
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(SposEntryMerInfoActivity.this, resultInfo.getErrorMsg(), "发送失败");
                    return;
                }
                // The countdown starts only after a successful send, so a failed request leaves
                // the button usable right away.
                new AlertDialogBuilder(SposEntryMerInfoActivity.this).setMessage("验证码已发送至\n\n" + phone, true).setPositiveButton("确定", null).show();
                startCountdown();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds the submission from the trimmed inputs, the carried-in extras and the picker ids,
     * posts it, and goes on to picture upload only when both returned ids are non-blank.
     */
    private void submitMerchantInfo() {
        // 准备数据，提交商户信息
        String storeName = storeNameInput.getText().toString().trim(); // 门店名称
        String contactName = contactNameInput.getText().toString().trim(); // 联系人姓名
        String contactPhone = phoneInput.getText().toString().trim(); // 联系人电话
        String smsCode = smsCodeInput.getText().toString().trim(); // 验证码
        String mailbox = mailboxInput.getText().toString().trim(); // 邮箱
        String shopAddress = storeAddressInput.getText().toString().trim(); // 门店地址
        String address = addressInput.getText().toString().trim(); // 经营地址
        String mccName = mccNameInput.getText().toString().trim(); // 商户类别名称
        // The terminal count is taken from the label text that onClick keeps in step with count.
        String trmRec = countText.getText().toString();
        // Keys are the server's field names; values from the extras or pickers may be "" when the
        // earlier step or a picker supplied nothing.
        final Map<String, String> map = new HashMap<>();
        map.put("incomType", String.valueOf(merType));
        map.put("stlSign", String.valueOf(settleType));
        map.put("bnkAcnm", inAccount);
        map.put("stlOac", settleAccount);
        map.put("wcLbnkNo", openBankNo);
        map.put("crpNm", legalName);
        map.put("crpIdNo", legalIdcard);
        map.put("crpExpDt", legalIdcardDueDate);
        map.put("bseLiceNm", licenseName);
        map.put("mercAdds", licenseAddr);
        map.put("busExpDt", licenseDueDate);
        map.put("busLicNo", licenseNo);
        map.put("stoeNm", storeName);
        map.put("stoeCntNm", contactName);
        map.put("stoeCntTel", contactPhone);
        map.put("smsCode", smsCode);
        map.put("stoeAdds", shopAddress);
        map.put("mailbox", mailbox);
        map.put("trmRec", trmRec);
        // Both payment flags are always sent as "Y"; there is no input for them here.
        map.put("alipayFlg", "Y");
        map.put("yhkpayFlg", "Y");
        map.put("crpExpDtTmp", idcardDueDate);
        map.put("icrpIdNo", idcard);
        map.put("supMccCd", mccOneId);
        map.put("mccTyp", mccTwoId);
        map.put("mccCd", mccThreeId);
        map.put("mccNm", mccName);
        map.put("mercProv", provinceId);
        map.put("mercCity", cityId);
        map.put("stoeAreaCod", countyId);
        map.put("adds", address);
        // POST to the merchant endpoint; the loading dialog opens in onProgress and closes in
        // parser or onError.
        ApiClient.postWithParams(this, "商户进件", "http://192.168.1.110:36742/merchant/purchase", map, new StringRequestListener() {

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String responseBody = response.body();
                LogUtils.logInfo("商户进件返回结果：" + responseBody);
                ResultInfo resultInfo = ApiClient.parseResponse(SposEntryMerInfoActivity.this, responseBody, false);
                // A failed result shows the server's message, falling back to the submit-failed
                // text, and the screen stays as it is.
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(SposEntryMerInfoActivity.this, resultInfo.getErrorMsg(), "提交失败");
                    return;
                }
                // A success whose data is not a JSON object is treated as a failure.
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) {
                    ToastUtils.showShortToast(SposEntryMerInfoActivity.this, "提交失败");
                    return;
                }
                String merchantId = jsonObject.optString("merchantId", "");
                String merchantStoeId = jsonObject.optString("merchantStoeId", "");
                // Both ids must be present; a response with only merchantId still counts as a
                // failure.
                if (ValidateUtils.isBlank(merchantId) || ValidateUtils.isBlank(merchantStoeId)) {
                    ToastUtils.showShortToast(SposEntryMerInfoActivity.this, "提交失败");
                    return;
                }
                // Only the store id is passed on; merchantId is checked but not used further.
                goToUploadPicture(merchantStoeId); // 跳转至进件照片上传
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Passes the entry and settlement types under the same keys this screen read them from, plus
     * the store id; this activity stays on the back stack.
     */
    private void goToUploadPicture(String merchantStoeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("sposMerType", merType);
        bundle.putInt("sposSettleType", settleType);
        bundle.putString("merchantStoeId", merchantStoeId);
        Intent it = new Intent(this, SposEntryUploadPictureActivity.class);
        it.putExtras(bundle);
        startActivity(it);
    }

    @Override
    protected void initParams() {
        // Expects the launching Intent to carry extras; the reads below dereference this bundle
        // directly.
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, while the string reads below fall back to "".
        merType = bundle.getInt("sposMerType");
        settleType = bundle.getInt("sposSettleType");
        inAccount = bundle.getString("inAccount", "");
        settleAccount = bundle.getString("settleAccount", "");
        idcard = bundle.getString("idcard", "");
        idcardDueDate = bundle.getString("idcardDueDate", "");
        openBankNo = bundle.getString("openBankNo", "");
        legalName = bundle.getString("legalName", "");
        legalIdcard = bundle.getString("legalIdcard", "");
        legalIdcardDueDate = bundle.getString("legalIdcardDueDate", "");
        licenseName = bundle.getString("licenseName", "");
        licenseAddr = bundle.getString("licenseAddr", "");
        licenseDueDate = bundle.getString("licenseDueDate", "");
        licenseNo = bundle.getString("licenseNo", "");
    }

    @Override
    protected void loadData() {
        // The only data loaded on entry; the transaction labels fill in asynchronously once the
        // response arrives.
        loadTransactionConfig(); // 加载交易参数
    }

    @Override
    protected void initListener() {
        // Every clickable view uses this activity as listener, and onClick tells them apart by
        // view id.
        submitBtn.setOnClickListener(this); // 提交商户信息
        clearStoreNameBtn.setOnClickListener(this); // 清空门店名称
        clearStoreNameBtn.setOnClickListener(this);
        clearContactNameBtn.setOnClickListener(this); // 清空联系人姓名
        clearPhoneBtn.setOnClickListener(this); // 清空电话号码
        clearMailboxBtn.setOnClickListener(this); // 清空邮箱输入
        clearSmsCodeBtn.setOnClickListener(this); // 清空验证码输入
        clearStoreAddressBtn.setOnClickListener(this); // 清空门店地址按钮
        sendCodeBtn.setOnClickListener(this); // 发送验证码
        mccSelectBtn.setOnClickListener(this); // 商户类别选择
        addrSelectBtn.setOnClickListener(this); // 经营地址选择
        decreaseCountBtn.setOnClickListener(this); // 减少收款机具数量
        increaseCountBtn.setOnClickListener(this); // 增加收款机具数量
        toggleExpandBtn.setOnClickListener(this); // 折叠按钮

        // Each watcher shows its clear button from the raw length while updateSubmitEnabled trims,
        // so typing a single space shows the clear button but leaves submit disabled.
        storeNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearStoreNameBtn.setVisibility(View.VISIBLE);
                } else {
                    clearStoreNameBtn.setVisibility(View.GONE);
                }
                updateSubmitEnabled();
            }
        });
        // Same pattern for the contact name: clear-button visibility follows the raw text, then
        // the submit state is rechecked.
        contactNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearContactNameBtn.setVisibility(View.VISIBLE);
                } else {
                    clearContactNameBtn.setVisibility(View.GONE);
                }
                updateSubmitEnabled();
            }
        });
        // The phone watcher only gates the submit button; the number's format is checked later, on
        // submit or when sending a code.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearPhoneBtn.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneBtn.setVisibility(View.GONE);
                }
                updateSubmitEnabled();
            }
        });
        // The email watcher checks only for non-empty text; the format is checked in
        // checkAndPromptNextStep.
        mailboxInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearMailboxBtn.setVisibility(View.VISIBLE);
                } else {
                    clearMailboxBtn.setVisibility(View.GONE);
                }
                updateSubmitEnabled();
            }
        });
        // Same pattern for the SMS code field.
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearSmsCodeBtn.setVisibility(View.VISIBLE);
                } else {
                    clearSmsCodeBtn.setVisibility(View.GONE);
                }
                updateSubmitEnabled();
            }
        });
        // Same pattern for the store address; the category and region inputs have no watcher and
        // are rechecked after their picker results.
        storeAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearStoreAddressBtn.setVisibility(View.VISIBLE);
                } else {
                    clearStoreAddressBtn.setVisibility(View.GONE);
                }
                updateSubmitEnabled();
            }
        });
    }

    @Override
    protected void initView() {
        // Binds every view field used by the listeners and network callbacks; those fields are
        // null until this runs.
        setTitleBar("商户信息", true);
        submitBtn = findViewById(R.id.submit_btn);
        storeNameInput = findViewById(R.id.store_name_input);
        contactNameInput = findViewById(R.id.contact_name_input);
        phoneInput = findViewById(R.id.phone_input);
        mailboxInput = findViewById(R.id.mailbox_input);
        mccNameInput = findViewById(R.id.mcc_name_input);
        addressInput = findViewById(R.id.address_input);
        storeAddressInput = findViewById(R.id.store_address_input);
        smsCodeInput = findViewById(R.id.smscode_input);
        clearStoreNameBtn = findViewById(R.id.clear_store_name_btn);
        clearContactNameBtn = findViewById(R.id.clear_contact_name_btn);
        clearPhoneBtn = findViewById(R.id.clear_phone_btn);
        clearSmsCodeBtn = findViewById(R.id.clear_smscode_btn);
        clearMailboxBtn = findViewById(R.id.clear_mailbox_btn);
        // Its visibility is toggled by onClick together with the expanded flag.
        expandLayout = findViewById(R.id.expand_layout); // 拓展布局
        sendCodeBtn = findViewById(R.id.sendcode_btn);
        mccSelectBtn = findViewById(R.id.mcc_select_btn);
        clearStoreAddressBtn = findViewById(R.id.clear_store_address_btn);
        addrSelectBtn = findViewById(R.id.addr_select_btn);
        toggleExpandBtn = findViewById(R.id.toggle_expand_btn);
        increaseCountBtn = findViewById(R.id.increase_btn);
        decreaseCountBtn = findViewById(R.id.decrease_btn);
        countText = findViewById(R.id.count_txt);

        // Targets of loadTransactionConfig; their text is set only when that request succeeds.
        stlTypeText1 = findViewById(R.id.stltype_text1);
        stlTypeText2 = findViewById(R.id.stltype_text2);
        feeRateText1 = findViewById(R.id.feerate_text1);
        feeRateText2 = findViewById(R.id.feerate_text2);
        maxFeeText = findViewById(R.id.max_fee_text);
        feeRate1Text = findViewById(R.id.feerate1_text);
        feeRate2ScanText = findViewById(R.id.feerate2_scan_text);
        feeRate1ScanText = findViewById(R.id.feerate1_scan_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those passed to startActivityForResult in onClick: 301 for
        // region, 302 for category.
        switch (requestCode) {
            case 301: // 省市区
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK the picker is expected to return data holding a serializable
                    // AddrResult under this key.
                    AddrResult addressResult = (AddrResult) data.getSerializableExtra("addrResult"); // 地址选择结果
                    provinceId = addressResult.getProvinceId();
                    cityId = addressResult.getCityId();
                    countyId = addressResult.getCountyId();
                    // Names joined with single spaces, e.g. province "A", city "B", county "C"
                    // gives "A B C"; only the ids are submitted, this text goes into the adds
                    // field.
                    String address = addressResult.getProvinceName() + " " + addressResult.getCityName() + " " + addressResult.getCountyName();
                    addressInput.setText(address);
                    // setText on this input fires no watcher, so the submit state must be
                    // rechecked by hand.
                    updateSubmitEnabled(); // 更新按钮可操作性
                    LogUtils.log("provinceId:" + provinceId);
                    LogUtils.log("cityId:" + cityId);
                    LogUtils.log("countyId:" + countyId);
                    LogUtils.log("provinceName:" + addressResult.getProvinceName());
                    LogUtils.log("cityName:" + addressResult.getCityName());
                    LogUtils.log("countyName:" + addressResult.getCountyName());

                }
                break;
            case 302: // 经营类别
                if (resultCode == RESULT_OK) {
                    // Any level the picker leaves out falls back to "".
                    Bundle bundle = data.getExtras();
                    mccOneId = bundle.getString("mccOneId", ""); // 一级商户编码
                    mccTwoId = bundle.getString("mccTwoId", ""); // 二级商户编码
                    mccThreeId = bundle.getString("mccThreeId", ""); // 三级商户编码
                    String mccOneName = bundle.getString("mccOneName", ""); // 一级商户名称
                    String mccTowName = bundle.getString("mccTowName", ""); // 二级商户名称
                    String mccThreeName = bundle.getString("mccThreeName", ""); // 三级商户名称
                    // Only the third-level name is displayed and submitted as mccNm.
                    mccNameInput.setText(mccThreeName);
                    // The category input has no watcher, so the submit state is rechecked here.
                    updateSubmitEnabled();
                    LogUtils.log("mccOneId:" + mccOneId);
                    LogUtils.log("mccTwoId:" + mccTwoId);
                    LogUtils.log("mccThreeId:" + mccThreeId);
                    LogUtils.log("mccOneName:" + mccOneName);
                    LogUtils.log("mccTowName:" + mccTowName);
                    LogUtils.log("mccThreeName:" + mccThreeName);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_store_name_btn: // 清空门店名称
                // Clearing fires the field's watcher, which hides this clear button and disables
                // submit; the other clear cases below work the same way.
                storeNameInput.setText("");
                break;
            case R.id.clear_contact_name_btn: // 清空联系人姓名
                contactNameInput.setText("");
                break;
            case R.id.clear_phone_btn: // 清空手机号
                phoneInput.setText("");
                break;
            case R.id.clear_smscode_btn: // 清空手机验证码
                smsCodeInput.setText("");
                break;
            case R.id.clear_mailbox_btn: // 清空邮箱输入
                mailboxInput.setText("");
                break;
            case R.id.clear_store_address_btn: // 清空门店地址
                storeAddressInput.setText("");
                break;
            case R.id.addr_select_btn: // 选择经营地址
                // Hides the keyboard of the focused view before the picker opens.
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                Intent it = new Intent(this, SposEntryChooseAddrActivity.class);
                // Result comes back to onActivityResult under request 301.
                startActivityForResult(it, 301);
                // Slides the picker in from the bottom with no exit animation for this screen.
                overridePendingTransition(R.anim.bottom_in, 0);
                break;
            case R.id.toggle_expand_btn: // 展开收起
                // The label shows the action the next tap will take: "收起" while expanded, "展开"
                // while collapsed.
                expanded = !expanded;
                if (expanded) {
                    toggleExpandBtn.setText("收起");
                    expandLayout.setVisibility(View.VISIBLE);
                } else {
                    toggleExpandBtn.setText("展开");
                    expandLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.sendcode_btn: // 发送验证码
                sendVerificationCode();
                break;
            case R.id.mcc_select_btn: // 经营服务类别
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                // Result comes back to onActivityResult under request 302.
                startActivityForResult(new Intent(this, SposEntryMccListActivity.class), 302);
                break;
            case R.id.submit_btn: // 提交信息
                checkAndPromptNextStep();
                break;
            case R.id.decrease_btn: // 减数量
                // Lower bound 1: at count 1 a tap on decrease does nothing.
                if (count > 1) {
                    count--;
                    countText.setText(String.valueOf(count));
                }
                break;
            case R.id.increase_btn: // 加数量
                // Upper bound 10: e.g. from 9 a tap gives 10, and further taps change nothing.
                if (count < 10) {
                    count++;
                    countText.setText(String.valueOf(count));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the countdown thread leave its loop on its next check.
        codeCountingDown = false; // 销毁时终止计时
    }
}
