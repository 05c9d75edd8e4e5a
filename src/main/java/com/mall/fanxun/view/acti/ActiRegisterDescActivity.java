/*
 * Shows a rules page and starts a partner application. loadData asks the config endpoint for the
 * rules address and loads it into the WebView. The apply button asks the same endpoint for the
 * application fee; when the fee is above zero, it opens RegisterPayActivity for a result with
 * request code 301. When that screen returns RESULT_OK, this screen passes RESULT_OK on to its own
 * caller and closes, so a successful application unwinds both screens.
 */
package com.mall.fanxun.view.acti;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.login.RegisterPayActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动合伙人权益页面
 */
public class ActiRegisterDescActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 领取代理商规则页面
     */
    private WebView webView;

    /**
     * 申请按钮
     */
    private TextView applyButton;

    @Override
    protected int getLayoutId() {
        return 2131427356;
    }

    @Override
    protected void loadData() {
        // 加载规则地址
        loadRuleUrl();
    }

    /**
     * 加载规则地址
     */
    private void loadRuleUrl() {
        // Both requests in this screen hit the same config endpoint and differ only in the key
        // parameter; this key selects the rules address.
        Map<String, String> params = new HashMap<>();
        params.put("key", "activity.index.regular");
        ApiClient.getWithParams(this, "领取规则地址", "http://api.shop.example/platform/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String content = response.body();
                LogUtils.logInfo("领取规则地址返回结果：" + content);
                // Only onSuccess is overridden here, and a result that isn't OK just returns, so
                // the WebView stays blank without any message.
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRegisterDescActivity.this, content, false);
                boolean isOK = resultInfo.isOK();
                if (!isOK) {
                    return;
                }
                String data = resultInfo.getData();
                // The data string is used directly as the URL to load; a blank value is skipped.
                if (!ValidateUtils.isBlank(data)) {
                    webView.loadUrl(data);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        applyButton.setOnClickListener(this);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        int bgColor = ContextCompat.getColor(this, 2131034168);
        int titleColor = ContextCompat.getColor(this, 2131034384);
        setStatusBar(bgColor, titleColor, true);
        setTitleBar("领取规则", true);
        applyButton = findViewById(R.id.id_acti_register_apply_button);
        webView = findViewById(R.id.id_acti_register_web_view);
        // JavaScript and DOM storage are switched on so that the loaded rules page can run its
        // scripts and use web storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists from API 21. Where it is available, it is set to block plain
        // HTTP resources inside an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 matches the request code used in applyFee. Any other outcome, such as the user
        // backing out of payment, leaves this screen open.
        if (requestCode == 301
            && resultCode == RESULT_OK) { // 代理商申请成功
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_acti_register_apply_button: // 申请合伙人
                applyFee();
                break;
        }
    }

    /**
     * 申请费用
     */
    private void applyFee() {
        Map<String, String> params = new HashMap<>();
        // The same config endpoint as the rules request; with this key, the data is the fee as a
        // decimal string.
        params.put("key", "zhongduan_applyMoney");
        ApiClient.getWithParams(this, "终端申请费用", "http://api.shop.example/platform/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The loading dialog from onStart is dismissed first, so every path below,
                // including the early return, leaves it closed.
                dismissLoadingDialog();
                String content = response.body();
                LogUtils.logInfo("终端申请费用返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRegisterDescActivity.this, content, false);
                boolean isOK = resultInfo.isOK();
                if (!isOK) {
                    return;
                }
                try {
                    String data = resultInfo.getData();
                    // parseDouble throws on null or non-numeric data, and the catch below only
                    // logs it. For example, "99.00" becomes 99.0 and opens the payment screen. A
                    // fee of 0 or less opens nothing, so the tap has no visible effect.
                    double money = Double.parseDouble(data);
                    if (money > 0) {
                        // 设置终端类型
                        int agentType = 1;
                        String phone = AgentNavigator.getAgentPhone(ActiRegisterDescActivity.this);
                        // 跳转到支付页面
                        Intent intent = new Intent(ActiRegisterDescActivity.this, RegisterPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("agentType", agentType);
                        bundle.putString("phone", phone);
                        // The fee goes on as the parsed double, not as the raw response string.
                        bundle.putDouble("money", money);
                        intent.putExtras(bundle);
                        // Started for a result so that onActivityResult can close this screen once
                        // payment succeeds.
                        startActivityForResult(intent, 301);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
