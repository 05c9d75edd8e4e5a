/*
 * Shows the registration-type choices (subscription terminal, loan-market partner, loan-market
 * intern) and sends each tap either to a description page or straight to the pay page. On load it
 * fetches the terminal fee from the config endpoint. Only when that fee is positive does it chain
 * a second request for the loan-partner fee. Both fees are kept in fields and passed on, together
 * with the phone number taken from the launching intent. Description taps first fetch a base URL
 * and add a type query before opening RegisterTypeDescActivity. Both child pages use request code
 * 301, and a RESULT_OK from either one closes this screen with RESULT_OK as well.
 */
package com.mall.fanxun.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName RegisterTypeActivity
 * @Description 注册类型选择页面
 */
public class RegisterTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView textTerminalDesc;//认购终端号详情
    private TextView textLoanPartnerDesc;//卡贷超市合伙人详情
    private TextView textLoanTrainingDesc;//卡贷超市实习生详情
    private TextView textTerminalApply;//申请成为认购终端号
    private TextView textLoanPartnerApply;//申请成为卡贷超市合伙人

    private TextView textTerminalTitle;//申请成为认购终端号
    private TextView textLoanPartnerTitle;//申请成为卡贷超市合伙人
    private TextView textRegisterHint;//注册提示
    private LinearLayout layoutFeeTip;//加载布局
    private LinearLayout layoutRegisterSuccess;//注册成功

    private LinearLayout layoutTypeOne;
    private LinearLayout layoutTypeTwo;

    private TextView textLoanTrainingApply;//申请成为卡贷超市实习生

    /**
     * Fees are filled by fetchTerminalFee and fetchLoanFee and read only when a button is tapped.
     * Until a response parses they stay 0.0, so a tap that arrives before the response passes a
     * fee of 0.
     */
    private double terminalFee;
    private double loanFee;

    /**
     * Phone number from the launching extras, defaulting to empty. It is forwarded unchanged to
     * both child pages.
     */
    private String phone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_type;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initParams() {
        // The launching intent is expected to carry an extras bundle. Missing keys inside it fall
        // back to 0, false and empty.
        Bundle bundle = getIntent().getExtras();
        int intentType = bundle.getInt("intentType", 0);
        boolean isRegisterLoanInternSuccess = bundle.getBoolean("isRegisterLoanInternSuccess",false);
        phone = bundle.getString("phone", "");
        // After a successful intern registration, the registration hint is replaced by the success
        // layout.
        if (isRegisterLoanInternSuccess) {
            textRegisterHint.setVisibility(View.GONE);
            layoutRegisterSuccess.setVisibility(View.VISIBLE);
        }
        // intentType 1 hides the first type layout and shows the second. Any other value leaves
        // the layouts as inflated.
        if (intentType == 1) {
            layoutTypeOne.setVisibility(View.GONE);
            layoutTypeTwo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        // Only the terminal fee is requested here. The loan fee request is started from inside its
        // callback.
        fetchTerminalFee();
    }

    @Override
    protected void initListener() {
        textTerminalApply.setOnClickListener(this);
        textLoanPartnerApply.setOnClickListener(this);
        textLoanTrainingApply.setOnClickListener(this);
        textTerminalDesc.setOnClickListener(this);
        textLoanPartnerDesc.setOnClickListener(this);
        textLoanTrainingDesc.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitleBar("选择申请类型", true);
        textTerminalDesc = findViewById(R.id.terminal_desc);
        textLoanPartnerDesc = findViewById(R.id.loan_partner_desc);
        textLoanTrainingDesc = findViewById(R.id.loan_training_desc);
        textTerminalApply = findViewById(R.id.terminal_apply);
        textLoanPartnerApply = findViewById(R.id.loan_partner_apply);
        textRegisterHint = findViewById(R.id.register_hint);
        layoutFeeTip = findViewById(R.id.layout_loading);
        textTerminalTitle = findViewById(R.id.terminal_title);
        textLoanPartnerTitle = findViewById(R.id.loan_partner_title);
        layoutTypeOne = findViewById(R.id.layout_type_one);
        layoutTypeTwo = findViewById(R.id.layout_type_two);
        textLoanTrainingApply = findViewById(R.id.loan_training_apply);
        layoutRegisterSuccess = findViewById(R.id.layout_register_success);
    }

    @Override
    public void onClick(View v) {
        // Each description/apply pair shares one agent type: 1 for terminal, 2 for loan partner, 4
        // for intern. The intern entries always pass a fee of 0.
        switch (v.getId()) {
            case R.id.terminal_desc://认购终端号详情
                openDescUrl(1, terminalFee);
                break;
            case R.id.terminal_apply://申请成为认购终端号
                openPayPage(1, terminalFee);
                break;
            case R.id.loan_partner_desc://卡贷超市合伙人详情
                openDescUrl(2, loanFee);
                break;
            case R.id.loan_partner_apply://申请成为卡贷超市合伙人
                openPayPage(2, loanFee);
                break;
            case R.id.loan_training_desc://卡贷超市实习生详情
                openDescUrl(4, 0);
                break;
            case R.id.loan_training_apply://申请成为卡贷超市实习生
                openPayPage(4, 0);
                break;
        }
    }

    /**
     * 获取闪电宝费用
     */
    private void fetchTerminalFee() {
        Map<String, String> params = new HashMap<>();
        // Config key that selects the terminal application fee on the shared config endpoint.
        params.put("key", "zhongduan_applyMoney");
        ApiClient.getWithParams(RegisterTypeActivity.this, "闪电宝合伙人申请费用", "http://api.mall.example/polystone/public/h5/config", params, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                String body = response.body();
                LogUtils.logInfo("闪电宝合伙人申请费用返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(RegisterTypeActivity.this, body, false);
                // A non-OK result stops here, so the loan fee is never requested.
                if (!resultInfo.isOK()) {
                    return;
                }
                try {
                    // The data string is parsed as a double. For example, "99.00" gives 99.0,
                    // which renames the terminal title and starts fetchLoanFee. "0" gives 0.0,
                    // which changes nothing further. Null or non-numeric data throws, is caught
                    // and printed, and ends the same way as a zero fee.
                    terminalFee = Double.parseDouble(resultInfo.getData());
                    if (terminalFee > 0) {
                        textTerminalTitle.setText("认购终端号");
                        fetchLoanFee();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                // The loading layout shown here is hidden only in fetchLoanFee, after a positive
                // loan fee parses.
                layoutFeeTip.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取卡贷超市合伙人费用
     */
    private void fetchLoanFee() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "daikuan_applyMoney");
        ApiClient.getWithParams(RegisterTypeActivity.this, "卡贷合伙人申请费用", "http://api.mall.example/polystone/public/h5/config", params, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.logInfo("卡贷合伙人申请费用返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(RegisterTypeActivity.this, body, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                try {
                    // Same parsing as the terminal fee. A positive value switches the partner
                    // title to the charged text and hides the loading layout.
                    loanFee = Double.parseDouble(resultInfo.getData());
                    if (loanFee > 0) {
                        textLoanPartnerTitle.setText("卡贷超市合伙人(收费)");
                        layoutFeeTip.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 打开申请类型详情页面
     */
    private void openDescUrl(final int agentType, final double money) {
        Map<String, String> params = new HashMap<>();
        // The base description URL is fetched anew on every description tap, with a loading dialog
        // shown while it is pending.
        params.put("key", "polystone.loan.product.url");
        ApiClient.getWithParams(RegisterTypeActivity.this, "注册类型详情地址", "http://api.mall.example/polystone/public/h5/config", params, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                showLoadingDialog();
            }

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.logInfo("注册类型详情地址返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(RegisterTypeActivity.this, body, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                String descUrl = resultInfo.getData();
                // A blank URL ends here and no page opens.
                if (ValidateUtils.isBlank(descUrl)) {
                    return;
                }
                // Type 1 gets "?type=1" appended. Every other type, including 4 for the intern,
                // gets "?type=2". For example, a base of ".../desc" with type 2 becomes
                // ".../desc?type=2".
                descUrl = agentType == 1 ? descUrl + "?type=1" : descUrl + "?type=2";
                openDescPage(agentType, money, descUrl);
            }

        });
    }

    /**
     * 打开申请支付页面
     */
    private void openPayPage(int agentType, double money) {
        // Uses the same bundle keys and request code 301 as openDescPage, so onActivityResult
        // treats a result from either page the same way.
        Intent intent = new Intent(RegisterTypeActivity.this, RegisterPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("agentType", agentType);
        bundle.putDouble("money", money);
        bundle.putString("phone", phone);
        intent.putExtras(bundle);
        startActivityForResult(intent, 301);
    }

    /**
     * 打开申请类型说明页面
     */
    private void openDescPage(int agentType, double money, String descUrl) {
        Intent intent = new Intent(RegisterTypeActivity.this, RegisterTypeDescActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("agentType", agentType);
        bundle.putDouble("money", money);
        bundle.putString("phone", phone);
        bundle.putString("descUrl", descUrl);
        intent.putExtras(bundle);
        startActivityForResult(intent, 301);
    }

    /**
     * 申请页面返回回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 301 with RESULT_OK closes this screen. A cancel or any other result code
        // leaves it open so another type can be chosen.
        switch (requestCode) {
            case 301://申请页面
                switch (resultCode) {
                    case Activity.RESULT_OK://返回成功
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                }
                break;
        }
    }
}
