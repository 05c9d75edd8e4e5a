/*
 * Shows an explanatory image fetched by config key and routes the submit button. Agents for which
 * AgentNavigator.isZhongduanAgent returns true open NocardCodeApplyActivity with request code 301;
 * all others go to AgentNavigator.showPaymentPartnerApply. When that child returns RESULT_OK for
 * 301, this screen finishes too, so a completed application closes both screens.
 */
package com.mall.fanxun.view.business.payment.nocard;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import app.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import app.util.ValidateUtils;

public class NocardDescActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView descImage; // 说明图
    private TextView submitButton; // 提交

    /**
     * 加载小微通说明图片
     */
    private void loadDescImage() {
        Map<String, String> params = new HashMap<String, String>();
        // The config key chooses which configured value the server returns; its data is used as
        // the image URL.
        params.put("key", "nocard.apply.bg");

        ApiClient.getWithParams(this, "小微通说明图片", "https://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(final HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.logInfo("小微通说明图片返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardDescActivity.this, result, false);
                // Only onSuccess is handled. Any failure, and a blank URL below, leaves the image
                // view as the layout defines it, with no message to the user.
                if (!resultInfo.isOK()) {
                    return;
                }
                String imgUrl = resultInfo.getData();
                if (ValidateUtils.isBlank(imgUrl)) {
                    return;
                }
                // The image is loaded into descImage, which initView must have bound before
                // loadData runs.
                ImageLoader.with(NocardDescActivity.this).load(imgUrl).into(descImage);
            }
        });
    }

    @Override
    protected void loadData() {
        loadDescImage();
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168),
                ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("小微通合伙人", true);
        submitButton = (TextView) findViewById(R.id.submit);
        descImage = (ImageView) findViewById(R.id.image_desc);
    }

    @Override
    protected int getLayoutId() {
        return 2131427458;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 301 closes this screen. A back press from the child returns
        // another code and leaves this screen open.
        if (requestCode == 301
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // 提交申请
            if (AgentNavigator.isZhongduanAgent(this)) {
                Intent intent = new Intent(NocardDescActivity.this, NocardCodeApplyActivity.class);
                NocardDescActivity.this.startActivityForResult(intent, 301);
            } else {
                // Non-agents never reach the apply screen, so no 301 result comes back on this
                // path.
                AgentNavigator.showPaymentPartnerApply(this);
            }
        }
    }

}
