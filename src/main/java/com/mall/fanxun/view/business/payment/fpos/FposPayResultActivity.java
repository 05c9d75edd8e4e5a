/*
 * Shows the order number and time of a finished payment, both read from intent extras, together
 * with a back button that closes the screen.
 */
package com.mall.fanxun.view.business.payment.fpos;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.Date;

import app.util.DateUtil;

/**
 * FPOS支付结果页面
 * 显示支付成功信息
 */
public class FposPayResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView backButton;
    private TextView orderNoText;
    private TextView orderTimeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_pay_result;
    }

    @Override
    protected void initParams() {
        // initParams writes to views that initView assigns, so it relies on initView having run
        // first.
        String orderNo = getIntent().getStringExtra("orderNo");
        // A missing "orderTime" gives 0, which formats the epoch instant instead of the real order
        // time.
        long orderTime = getIntent().getLongExtra("orderTime", 0);
        orderNoText.setText(orderNo);
        orderTimeText.setText(DateUtil.format(new Date(orderTime)));
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.dark_blue_3), ContextCompat.getColor(this, R.color.red_1), true);
        setTitleBar("支付结果", true);
        orderNoText = (TextView) findViewById(R.id.pay_order_no_view);
        orderTimeText = (TextView) findViewById(R.id.pay_order_time_view);
        backButton = (TextView) findViewById(R.id.back_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                // Only this screen is closed; the pay-mode screen has already finished itself
                // before opening this one.
                finish();
                break;
            default:
                break;
        }
    }
}
