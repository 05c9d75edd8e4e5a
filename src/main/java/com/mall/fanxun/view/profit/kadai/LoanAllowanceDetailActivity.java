/*
 * Shows one management-allowance loan order. initParams takes the order id from the launching
 * intent; loadData requests that order; on a usable response, fillDetail copies its fields into
 * the text views bound in initView. Only the success callback is overridden, so a failed request
 * leaves the layout's default text untouched.
 */
package com.mall.fanxun.view.profit.kadai;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanOrderDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理津贴订单详情
 */
public class LoanAllowanceDetailActivity extends BaseAppCompatActivity {

    /**
     * From the orderId extra, and null when the caller supplied none. It is sent as the id query
     * parameter exactly as read.
     */
    private String orderId;

    // views
    private TextView orderNoText;
    private TextView productNameText;
    private TextView productCodeText;
    private TextView createTimeText;

    private TextView realNameText;
    private TextView userPhoneText;

    private TextView nickNameText;
    private TextView proxyLevelText;

    private TextView commissionMoneyText;

    private TextView lv2ProportionsText;
    private TextView lv2CommissionText;

    /**
     * 获取贷款订单详情
     */
    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);

        String url = "https://api.shop.example/polystone/business/loan/order";
        ApiClient.getWithParams(LoanAllowanceDetailActivity.this, "订单详情", url, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> stringHttpResponse) {
                String result = stringHttpResponse.getBody();
                LogUtils.logInfo("订单详情返回结果：" + result);

                // A non-OK result, or data that cannot be mapped to LoanOrderDetail, ends the
                // callback silently without touching any view.
                ResultInfo resultInfo = ApiClient.parseResponse(LoanAllowanceDetailActivity.this, result, true);
                if (!resultInfo.isOK()) {
                    return;
                }

                LoanOrderDetail data = JsonUtils.fromJson(resultInfo.getData(), LoanOrderDetail.class);
                if (data == null) {
                    return;
                }

                fillDetail(data);
            }
        });
    }

    /**
     * 加载贷款订单详情
     * @param data 订单数据
     */
    private void fillDetail(LoanOrderDetail data) {
        // Order number, product fields and time are set as given. Nickname, real name and phone
        // are written only when not blank, so an empty value leaves the layout's placeholder text
        // in place.
        orderNoText.setText(data.getOrderNo()); // 订单编号

        String nickName = data.getNickName();   // 昵称
        if (!ValidateUtils.isBlank(nickName)) {
            nickNameText.setText(nickName);
        }

        // Only levels 3 and 4 map to labels. Any other value leaves the level view showing
        // whatever it had.
        int proxyLevel = data.getProxyLevel();  // 代理代别，3：合伙人，4：实习生
        if (proxyLevel == 4) {
            proxyLevelText.setText("实习生");
        } else if (proxyLevel == 3) {
            proxyLevelText.setText("合伙人");
        }

        String name = data.getRealName();   // 姓名
        if (!ValidateUtils.isBlank(name)) {
            realNameText.setText(name);
        }

        String phone = data.getUserPhone(); // 手机
        if (!ValidateUtils.isBlank(phone)) {
            userPhoneText.setText(phone);
        }

        productNameText.setText(data.getProductName()); // 产品名称
        productCodeText.setText(data.getProductCode()); // 产品编号
        createTimeText.setText(data.getCreateTime());   // 订单时间

        // Money values get two decimal places and a 元 suffix. The share ratio uses the same
        // formatting with a % suffix and no scaling, so a value of 5 is shown as 5 with a percent
        // sign.
        commissionMoneyText.setText(NumberFormatter.formatDecimal(data.getCommissionMoney(), 2) + "元"); // 佣金

        lv2ProportionsText.setText(NumberFormatter.formatDecimal(data.getLv2Proportions(), 2) + "%");   // 分润比例
        lv2CommissionText.setText(NumberFormatter.formatDecimal(data.getLv2CommissionMoney(), 2) + "元"); // 分润
    }

    @Override
    protected void initParams() {
        // Called before the detail request is built, which reads this field for the id parameter.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void loadData() {
        // 获取贷款详情
        loadOrderDetail();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(LoanAllowanceDetailActivity.this, R.color.color_fac961),
                ContextCompat.getColor(LoanAllowanceDetailActivity.this, R.color.color_f4f4f4), true);
        setTitleBar("订单详情", true);

        orderNoText = (TextView) findViewById(R.id.tv_orderNo);
        productNameText = (TextView) findViewById(R.id.tv_productName);
        productCodeText = (TextView) findViewById(R.id.tv_productCode);
        createTimeText = (TextView) findViewById(R.id.tv_createTime);

        realNameText = (TextView) findViewById(R.id.tv_realName);
        userPhoneText = (TextView) findViewById(R.id.tv_userPhone);

        nickNameText = (TextView) findViewById(R.id.tv_nickName);
        proxyLevelText = (TextView) findViewById(R.id.tv_proxyLevel);

        commissionMoneyText = (TextView) findViewById(R.id.tv_commissionMoney);

        lv2ProportionsText = (TextView) findViewById(R.id.tv_lv2Proportions);
        lv2CommissionText = (TextView) findViewById(R.id.tv_lv2CommissionMoney);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_allowance_detail;
    }

}
