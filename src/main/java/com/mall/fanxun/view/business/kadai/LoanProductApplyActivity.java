/*
 * Collects a phone number, name and ID-card number for the loan product passed in the launching
 * Intent and posts them as an application. The three text watchers keep the submit button enabled
 * only while all three fields hold text, and show each clear button only while its field is
 * non-empty. On submit, phone and ID card are checked locally. The form, the product id and code,
 * and in share mode the agent's number and phone are then posted. After success, a dialog that
 * cannot be cancelled opens the product page, returns RESULT_OK to the caller and closes this
 * screen.
 */
package com.mall.fanxun.view.business.kadai;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanProduct;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 贷款申请页
 */
public class LoanProductApplyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 申请
     */
    private TextView submitButton;

    /**
     * 手机号输入
     */
    private EditText phoneInput;

    /**
     * 手机号清除按钮
     */
    private LinearLayout phoneClearButton;

    /**
     * 姓名输入
     */
    private EditText nameInput;

    /**
     * 姓名清除按钮
     */
    private LinearLayout nameClearButton;

    /**
     * 身份证号输入
     */
    private EditText idCardInput;

    /**
     * 身份证号清除按钮
     */
    private LinearLayout idCardClearButton;

    /**
     * 点击隐藏键盘的区域
     */
    private FrameLayout keyboardHideArea;

    /**
     * 贷款产品
     */
    private LoanProduct product;
    /**
     * 是否分享模式
     */
    private boolean shareMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_product_apply;
    }

    @Override
    protected void initParams() {
        // The launching Intent must carry this extra, because submitApply and the success dialog
        // read the product's id, code and URL from it.
        product = (LoanProduct) getIntent().getSerializableExtra("loanProduct");
        // Defaults to false, so a launch without the flag sends no agent fields with the
        // application.
        shareMode = getIntent().getBooleanExtra("isShare", false);
    }

    @Override
    protected void initView() {
        setTitleBar("申请页", true);

        submitButton = findViewById(R.id.submitButton);
        phoneInput = findViewById(R.id.phoneInput);
        phoneClearButton = findViewById(R.id.phoneClearButton);
        nameInput = findViewById(R.id.nameInput);
        nameClearButton = findViewById(R.id.nameClearButton);
        idCardInput = findViewById(R.id.idCardInput);
        idCardClearButton = findViewById(R.id.idCardClearButton);
        keyboardHideArea = findViewById(R.id.keyboardHideArea);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        nameClearButton.setOnClickListener(this);
        idCardClearButton.setOnClickListener(this);
        keyboardHideArea.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The field that just changed counts as filled by its raw length, while
                // updateSubmitState trims the other two. Emptying any field disables submit at
                // once, without looking at the others.
                if (editable.length() > 0) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                    updateSubmitState(nameInput, idCardInput);
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the phone watcher, checking the phone and ID-card fields.
                if (editable.length() > 0) {
                    nameClearButton.setVisibility(View.VISIBLE);
                    updateSubmitState(phoneInput, idCardInput);
                } else {
                    nameClearButton.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });

        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the phone watcher, checking the phone and name fields.
                if (editable.length() > 0) {
                    idCardClearButton.setVisibility(View.VISIBLE);
                    updateSubmitState(phoneInput, nameInput);
                } else {
                    idCardClearButton.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitButton:
                submitApply();
                break;
            case R.id.phoneClearButton:
                // Setting empty text fires this field's watcher, which hides the clear button and
                // disables submit.
                phoneInput.setText("");
                break;
            case R.id.nameClearButton:
                nameInput.setText("");
                break;
            case R.id.idCardClearButton:
                idCardInput.setText("");
                break;
            case R.id.keyboardHideArea:
                // Hides the soft keyboard for whichever view holds focus. getCurrentFocus returns
                // null when nothing in the window is focused.
                NetworkUtils.hideKeyboard(this, getCurrentFocus());
                break;
            default:
                break;
        }
    }

    /**
     * 申请
     */
    private void submitApply() {
        // Values are trimmed before validation and sending, so leading or trailing spaces never
        // reach the server.
        String phone = phoneInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();

        // Only phone and ID card are validated here, phone first. The first failing check shows a
        // long toast and returns before any request is made.
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showLongToast(this, "手机号错误");
            return;
        }

        if (!ValidateUtils.isIdCard(idCard)) {
            ToastUtils.showLongToast(this, "请输入正确格式身份证");
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("realName", name);
        paramMap.put("userPhone", phone);
        paramMap.put("userCard", idCard);
        // productId and productCode come from the Intent's product, not from user input.
        paramMap.put("productId", product.getProductId());
        paramMap.put("productCode", product.getProductCode());

        // 根据来源添加参数
        if (shareMode) {
            // Share mode adds the agent's number and phone under agentNo and phone, taken from the
            // stored user agent. These are separate from the applicant's userPhone.
            UserAgent userAgent = AgentNavigator.getUserAgent(this);

            paramMap.put("agentNo", userAgent.getDaikuan().getAgentNo());
            paramMap.put("phone", userAgent.getDaikuan().getPhone());
        }

        String apiName = "申请卡贷";
        String apiUrl = "https://api.shop.example/polystone/public/h5/business/loan/product/apply";
        // onStart shows the loading dialog and both onSuccess and onError dismiss it, so it closes
        // whatever the outcome. onError shows no message to the user.
        ApiClient.postWithParams(this, apiName, apiUrl, paramMap, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.logInfo(apiName + "返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(LoanProductApplyActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // A failed result shows the server's error message, or the fixed fallback text
                    // when that message is blank; the screen stays open for another try.
                    String resultMsg = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "暂时无法申请" : resultInfo.getErrorMsg();
                    ToastUtils.showShortToast(LoanProductApplyActivity.this, resultMsg);
                    return;
                }

                // Because the dialog cannot be cancelled, leaving after success always goes
                // through the confirm button.
                new AlertDialogBuilder(LoanProductApplyActivity.this)
                        .setMessage("申请成功", true)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "详情");
                                // The login token is appended to the product's URL before the web
                                // page opens it under the title 详情.
                                bundle.putString("url", AgentNavigator.appendToken(LoanProductApplyActivity.this, product.getUrl()));

                                CallUtils.openWebPage(LoanProductApplyActivity.this, bundle);
                                // RESULT_OK reports the successful application to the detail
                                // screen, which started this one with request code 301.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).setCancelable(false).show();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 更新申请TextView状态
     */
    private void updateSubmitState(EditText editText1, EditText editText2) {
        // Enables submit only when both given fields have text after trimming. Callers pass the
        // two fields other than the one that changed. For example, with the name "  " and an ID
        // card filled in, typing a phone still leaves submit disabled.
        if (editText1.getText().toString().trim().length() > 0
                && editText2.getText().toString().trim().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

}
