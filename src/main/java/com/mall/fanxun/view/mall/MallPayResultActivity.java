/*
 * Shows the outcome of a mall payment, with the order number and formatted order time from the
 * intent and the membership layout for goodsType 6 or the regular one otherwise. After loading it
 * requests membership info. Only for a level above 0 does it post the order number to the
 * pay-result endpoint and read an "integral" value, showing the points row when that value is
 * positive. The buttons either open the order list or close the screen.
 */
package com.mall.fanxun.view.mall;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.VipInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mall.order.MallOrderActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;

import org.json.JSONObject;

public class MallPayResultActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ScrollView normalContent;//非会员内容
    private RelativeLayout vipContent;//会员内容
    private TextView orderNoText;
    private TextView orderTimeText;
    private TextView viewOrderButton;
    private TextView closeButton;
    private String orderNo;
    /**
     * The points row and its label start hidden in initView and are shown only by checkPayResult.
     */
    private RelativeLayout integralLayout;
    private TextView integralLabel;
    private TextView integralText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_pay_result;
    }

    @Override
    protected void initParams() {
        orderNo = getIntent().getStringExtra("orderNo");
        long orderTime = getIntent().getLongExtra("orderTime", 0);
        // Defaults to 1, the same default the payment screen uses, so a missing extra shows the
        // regular layout.
        int goodsType = getIntent().getIntExtra("goodsType", 1);
        if (goodsType == 6) {
            normalContent.setVisibility(View.GONE);
            vipContent.setVisibility(View.VISIBLE);
        } else {
            normalContent.setVisibility(View.VISIBLE);
            vipContent.setVisibility(View.GONE);
        }
        orderNoText.setText(orderNo);
        // A missing orderTime defaults to 0 and is formatted as that epoch instant.
        orderTimeText.setText(DateUtil.format(new Date(orderTime)));
    }

    @Override
    protected void loadData() {
        loadVipInfo();
    }

    /**
     * 加载会员信息
     */
    private void loadVipInfo() {
        ApiClient.getWithParams(this, "会员信息", "https://api.shop.example/gateway/acct/vip/info", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.logInfo("会员信息返回结果：" + json);
                ResultInfo resultInfo = ApiClient.parseResponse(MallPayResultActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                VipInfo vipInfo = JsonUtils.fromJson(resultInfo.getData(), VipInfo.class);
                if (vipInfo == null) {
                    return;
                }
                // A level of 0 or below, a non-OK reply or unparsable data stops here, leaving the
                // points row hidden.
                if (vipInfo.getLv() > 0) {//是会员
                    checkPayResult();//查询支付结果
                }
            }
        });
    }

    /**
     * 检查支付结果
     */
    private void checkPayResult() {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // Only orderNo is sent; the reply's data is read as a JSON object rather than a typed
        // entity.
        ApiClient.postWithParams(this, "商城支付检查结果", "https://api.shop.example/gateway/mall/h5/pay/resp/new", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.logInfo("商城支付检查结果返回结果：" + json);
                ResultInfo resultInfo = ApiClient.parseResponse(MallPayResultActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                JSONObject object = JsonUtils.toJsonObject(resultInfo.getData());
                if (object != null) {
                    // A missing key gives 0, and zero or negative values leave the row hidden;
                    // e.g. 15 shows the row with "15".
                    int integral = object.optInt("integral", 0);
                    if (integral > 0) {
                        integralLayout.setVisibility(View.VISIBLE);
                        integralLabel.setVisibility(View.VISIBLE);
                        integralText.setText(String.valueOf(integral));
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_bg), ContextCompat.getColor(this, R.color.title_bar_bg), true);
        setTitleBar("支付结果", true);
        normalContent = findViewById(R.id.mall_pay_result_normal_content);
        vipContent = findViewById(R.id.mall_pay_result_vip_content);
        orderNoText = findViewById(R.id.mall_pay_result_order_no);
        orderTimeText = findViewById(R.id.mall_pay_result_order_time);
        viewOrderButton = findViewById(R.id.mall_pay_result_check_order);
        closeButton = findViewById(R.id.mall_pay_result_close);
        integralLayout = findViewById(R.id.mall_pay_result_integral);
        integralLayout.setVisibility(View.GONE);
        integralText = findViewById(R.id.mall_pay_result_integral_text);
        integralLabel = findViewById(R.id.mall_pay_result_integral_label);
        integralLabel.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        viewOrderButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_pay_result_check_order://查看订单
                Intent intent = new Intent(this, MallOrderActivity.class);
                // Opens the order list at status 10, unlike the 0 used when the payment is
                // cancelled, and closes this screen so back does not return to it.
                intent.putExtra("orderStatus", 10);
                intent.putExtra("canClickBack", true);
                startActivity(intent);
                finish();
                break;
            case R.id.mall_pay_result_close://关闭
                finish();
                break;
        }
    }

}
