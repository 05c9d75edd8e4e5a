/*
 * Shows the application screen for one of two partner types and leads into payment for that
 * application. The type and phone number come from the launching intent. The type picks the title,
 * the description image and which fee setting is requested. loadData fetches a config object and
 * shows one of its two image URLs. Tapping apply requests the fee config for the current type, and
 * a positive fee opens RegisterPayActivity with the type, phone and fee. When that screen returns
 * RESULT_OK, this screen returns RESULT_OK to its own caller and closes.
 */
package com.mall.fanxun.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.image.ImageLoader;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Filled by loadDescriptionImage once the config response arrives.
     */
    private ImageView agentImageView;
    private TextView applyButton;
    /**
     * Never edited here; passed on unchanged to the payment screen.
     */
    private String phone;
    /**
     * 1 is the payment-business partner and 2 is the card-loan partner. Every type-specific branch
     * tests only these two values, so any other value gives no image, no fee request and no type
     * title.
     */
    private int agentType;

    /**
     * The config response data is expected to be a JSON object holding both image URLs under "sdb"
     * and "loan". A failed result or unparsable data returns early and leaves the image view as
     * laid out.
     */
    private void loadDescriptionImage() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "sdb.apply.pg");
        ApiClient.getWithParams(ApplyTypeActivity.this, "代理商申请说明图片", "https://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String responseStr = response.body();
                LogUtils.logInfo("代理商申请说明图片返回结果：" + responseStr);
                ResultInfo resultInfo = ApiClient.parseResponse(ApplyTypeActivity.this, responseStr, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) {
                    return;
                }
                // A missing key yields an empty string instead of null, so the load call still
                // receives a String.
                String sdbImageUrl = jsonObject.optString("sdb", "");
                String loanImageUrl = jsonObject.optString("loan", "");
                if (agentType == 1) {
                    ImageLoader.with(ApplyTypeActivity.this).load(sdbImageUrl).into(agentImageView);
                } else if (agentType == 2) {
                    ImageLoader.with(ApplyTypeActivity.this).load(loanImageUrl).into(agentImageView);
                }
            }
        });
    }

    /**
     * Reads the card-loan fee (agentType 2) as a number in the response data. Only a fee above
     * zero moves on to payment, so a fee of "0" leaves the user on this screen with no message.
     */
    private void requestCardLoanFee() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "daikuan_applyMoney");
        ApiClient.getWithParams(ApplyTypeActivity.this, "卡贷合伙人申请费用", "https://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String responseStr = response.body();
                LogUtils.logInfo("卡贷合伙人申请费用返回结果：" + responseStr);
                ResultInfo resultInfo = ApiClient.parseResponse(ApplyTypeActivity.this, responseStr, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                try {
                    // Non-numeric or null data throws here. The catch logs it, and nothing else
                    // happens for the user.
                    double fee = Double.parseDouble(resultInfo.getData());
                    if (fee > 0) {
                        openRegisterPay(fee);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Only hides the loading dialog; no error message is shown.
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    /**
     * Same flow as requestCardLoanFee, using the fee setting for agentType 1. For example, data
     * "199.00" parses to 199.0, which passes the check, so payment opens with money 199.0.
     */
    private void requestFlashPayFee() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "zhongduan_applyMoney");
        ApiClient.getWithParams(ApplyTypeActivity.this, "闪电宝合伙人申请费用", "https://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String responseStr = response.body();
                LogUtils.logInfo("闪电宝合伙人申请费用返回结果：" + responseStr);
                ResultInfo resultInfo = ApiClient.parseResponse(ApplyTypeActivity.this, responseStr, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                try {
                    double fee = Double.parseDouble(resultInfo.getData());
                    if (fee > 0) {
                        openRegisterPay(fee);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    /**
     * Request code 301 is matched in onActivityResult.
     */
    private void openRegisterPay(double fee) {
        Intent intent = new Intent(ApplyTypeActivity.this, RegisterPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("agentType", agentType);
        bundle.putString("phone", phone);
        bundle.putDouble("money", fee);
        intent.putExtras(bundle);
        startActivityForResult(intent, 301);
    }

    @Override
    protected int getLayoutId() {
        return 2131427359;
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, and 0 matches neither branch below.
        agentType = bundle.getInt("agentType");
        phone = bundle.getString("phone", "");

        if (agentType == 1) {
            setTitleBar("申请支付业务合伙人", true);
        } else if (agentType == 2) {
            setTitleBar("申请卡贷超市合伙人", true);
        }
    }

    @Override
    protected void loadData() {
        loadDescriptionImage();
    }

    @Override
    protected void initListener() {
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // initView sets a default title, and initParams sets a title only for types 1 and 2.
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("申请闪电宝合伙人", true);
        applyButton = (TextView) findViewById(R.id.tv_apply);
        agentImageView = (ImageView) findViewById(R.id.iv_agent_image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap sends a new fee request; nothing here blocks repeated taps.
        switch (v.getId()) {
            case R.id.tv_apply:
                if (agentType == 1) { //支付业务合伙人
                    requestFlashPayFee();
                } else if (agentType == 2) { //卡贷超市合伙人
                    requestCardLoanFee();
                }
                break;
        }
    }
}
