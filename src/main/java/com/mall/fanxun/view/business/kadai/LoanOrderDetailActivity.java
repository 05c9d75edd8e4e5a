/*
 * Shows one loan order fetched by id. The id and proportionsType come from the starting Intent in
 * initParams, loadData then requests the detail, and showOrderDetail fills the text views. The
 * order state picks a status label and decides whether the time row and the investment and
 * commission rows appear; those rows start hidden in initView and are only made visible here.
 * proportionsType changes both how the proportion is printed and whether the money rows show at
 * all. A failed or unparsable response leaves the screen with its layout defaults.
 */
package com.mall.fanxun.view.business.kadai;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanOrderDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情页面
 */
public class LoanOrderDetailActivity extends BaseAppCompatActivity {

    private TextView orderNoText;
    private TextView statusText;
    private TextView productNameText;
    private TextView productCodeText;
    private TextView createTimeText;
    private TextView investmentText;
    private TextView timeText;
    private TextView proportionsText;
    private TextView commissionText;
    private TextView employeeNameText;
    private TextView employeePhoneText;

    private TextView realNameText;
    private TextView timeLabelText;
    private TextView userPhoneText;

    private RelativeLayout employeeLayout;
    private RelativeLayout employeePhoneLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout investmentLayout;
    private RelativeLayout commissionLayout;

    /**
     * Read in initParams, which onCreate runs before loadData, so it is set when the request is
     * built; a missing extra leaves it null.
     */
    private String orderId;
    /**
     * Defaults to 0 when the Intent carries no value. 0 prints the proportion as a percentage and
     * enables the investment and commission rows; any other value formats it as a plain number.
     */
    private int proportionsType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_order_detail;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.c2), ContextCompat.getColor(this, R.color.c17), true);
        setTitleBar("订单详情", true);

        orderNoText = (TextView) findViewById(R.id.txt_order_no);
        statusText = (TextView) findViewById(R.id.txt_status);
        productNameText = (TextView) findViewById(R.id.txt_product_name);
        productCodeText = (TextView) findViewById(R.id.txt_product_code);
        createTimeText = (TextView) findViewById(R.id.txt_create_time);
        investmentText = (TextView) findViewById(R.id.txt_investment);
        timeText = (TextView) findViewById(R.id.txt_time);
        proportionsText = (TextView) findViewById(R.id.txt_proportions);
        commissionText = (TextView) findViewById(R.id.txt_commission);
        employeeNameText = (TextView) findViewById(R.id.txt_employee_name);
        employeePhoneText = (TextView) findViewById(R.id.txt_employee_phone);
        realNameText = (TextView) findViewById(R.id.txt_real_name);
        timeLabelText = (TextView) findViewById(R.id.txt_time_label);
        userPhoneText = (TextView) findViewById(R.id.txt_user_phone);

        employeeLayout = (RelativeLayout) findViewById(R.id.layout_employee);
        employeePhoneLayout = (RelativeLayout) findViewById(R.id.layout_employee_phone);
        timeLayout = (RelativeLayout) findViewById(R.id.layout_time);
        investmentLayout = (RelativeLayout) findViewById(R.id.layout_investment);
        commissionLayout = (RelativeLayout) findViewById(R.id.layout_commission);
        // Hidden up front so that only states which call showInvestmentInfo or showTimeInfo reveal
        // them.
        timeLayout.setVisibility(View.GONE);
        investmentLayout.setVisibility(View.GONE);
        commissionLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initParams() {
        orderId = getIntent().getStringExtra("orderId");
        proportionsType = getIntent().getIntExtra("proportionsType", 0);
    }

    @Override
    protected void loadData() {
        requestOrderDetail();
    }

    /**
     * 请求订单详情
     */
    private void requestOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);

        ApiClient.getWithParams(this, "订单详情", "http://api.shop.example/polystone/business/loan/order", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.getBody();
                LogUtils.logInfo("订单详情返回结果：" + json);
                // A non-OK result, or a detail that does not parse, returns without changes,
                // leaving the fields as the layout set them.
                ResultInfo result = ApiClient.parseResponse(LoanOrderDetailActivity.this, json, true);
                if (!result.isOK())
                    return;

                LoanOrderDetail orderDetail = JsonUtils.parseObject(result.getData(), LoanOrderDetail.class);
                if (orderDetail == null)
                    return;

                showOrderDetail(orderDetail);
            }
        });
    }

    /**
     * 展示订单详情
     */
    private void showOrderDetail(LoanOrderDetail orderDetail) {
        orderNoText.setText(orderDetail.getOrderNo());
        productNameText.setText(orderDetail.getProductName());
        productCodeText.setText(orderDetail.getProductCode());
        createTimeText.setText(orderDetail.getCreateTime());

        String employeeName = orderDetail.getEmployeeName();
        // Employee rows are made visible only for a non-blank value; a blank value leaves them as
        // the layout set them.
        if (!ValidateUtils.isBlank(employeeName)) {
            employeeLayout.setVisibility(View.VISIBLE);
            employeeNameText.setText(employeeName);
        }

        String employeePhone = orderDetail.getEmployeePhone();
        if (!ValidateUtils.isBlank(employeePhone)) {
            employeePhoneLayout.setVisibility(View.VISIBLE);
            employeePhoneText.setText(employeePhone);
        }

        String realName = orderDetail.getRealName();
        // A blank name or phone leaves these fields' layout text in place rather than writing an
        // empty or null value.
        if (!ValidateUtils.isBlank(realName)) {
            realNameText.setText(realName);
        }

        String phone = orderDetail.getUserPhone();
        if (!ValidateUtils.isBlank(phone)) {
            userPhoneText.setText(phone);
        }

        double proportions = orderDetail.getProportions();
        // Type 0 appends a percent sign to Java's default double text, so 1.5 prints as 1.5% and 2
        // as 2.0%. Other types pass the value to NumberFormatter.formatDecimal with 2.
        if (proportionsType == 0) {
            proportionsText.setText(proportions + "%");
        } else {
            proportionsText.setText(NumberFormatter.formatDecimal(proportions, 2));
        }

        // States -1 to 4 map to fixed labels, and any other value leaves the status text
        // unchanged. States 0 and 4 also get investment info. State 0 uses time type 0, states 2,
        // 3 and 4 use type 1, and states -1 and 1 show no time row.
        switch (orderDetail.getState()) {
            // 已失效
            case -1:
                statusText.setText("已失效");
                break;

            // 已结算
            case 0:
                statusText.setText("已结算");
                showInvestmentInfo(orderDetail);
                showTimeInfo(orderDetail, 0);
                break;

            // 待批核
            case 1:
                statusText.setText("待批核");
                break;

            // 未通过
            case 2:
                statusText.setText("未通过");
                showTimeInfo(orderDetail, 1);
                break;

            // 待首刷
            case 3:
                statusText.setText("待首刷");
                showTimeInfo(orderDetail, 1);
                break;

            // 已批核待结算
            case 4:
                statusText.setText("已批核待结算");
                showInvestmentInfo(orderDetail);
                showTimeInfo(orderDetail, 1);
                break;
        }
    }

    /**
     * 展示投资相关信息
     */
    private void showInvestmentInfo(LoanOrderDetail data) {
        // Applies only to percentage-style proportions; for any other proportionsType both money
        // rows stay hidden, even in states 0 and 4.
        if (proportionsType == 0) {
            investmentLayout.setVisibility(View.VISIBLE);
            investmentText.setText(NumberFormatter.formatDecimal(data.getInvestmentAmount(), 2));

            commissionLayout.setVisibility(View.VISIBLE);
            String commissionMoney = NumberFormatter.formatDecimal(data.getCommissionMoney(), 2);
            commissionText.setText(commissionMoney);
        }
    }

    /**
     * 展示时间相关信息
     */
    private void showTimeInfo(LoanOrderDetail data, int type) {
        // The row is revealed on every call; type 0 labels it as settlement time and type 1 as
        // approval time.
        timeLayout.setVisibility(View.VISIBLE);

        if (type == 0) {
            timeLabelText.setText("结算时间");
            // Falls back to updateTime when settlementTime is blank.
            if (!ValidateUtils.isBlank(data.getSettlementTime())) {
                timeText.setText(data.getSettlementTime());
            } else {
                timeText.setText(data.getUpdateTime());
            }
        } else {
            timeLabelText.setText("批复时间");
            // Approval time is always taken from updateTime.
            timeText.setText(data.getUpdateTime());
        }
    }
}
