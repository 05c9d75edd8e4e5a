/*
 * Shows the outcome of a withdrawal: the amount from the intent, formatted to two decimals after a
 * yuan sign, the bank text from the intent, and the current time. Every way out goes through
 * finishWithResult, which sets result code 101. That covers the done button, the back area, the
 * hardware back key and the records button; the records button first opens the withdrawal record
 * list.
 */
package com.mall.fanxun.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DateUtil;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.Date;

/**
 * 提现结果页面
 */
public class WithdrawResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView doneButton;
    private LinearLayout backLayout;

    private TextView recordsButton;         //提现记录按钮

    private TextView moneyText;             //提现结果金额
    private TextView timeText;              //提现时间
    private TextView bankText;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_withdraw_result;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_blue), ContextCompat.getColor(this, R.color.color_white), true);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("提现结果");

        doneButton = (TextView) findViewById(R.id.done_button);
        doneButton.setText("完成");

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setVisibility(View.VISIBLE);

        recordsButton = (TextView) findViewById(R.id.records_button);

        moneyText = (TextView) findViewById(R.id.money_text);
        timeText = (TextView) findViewById(R.id.tv_time);
        bankText = (TextView) findViewById(R.id.tv_bank);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so the caller has to pass extras. A missing
        // money key reads as 0.0 and a missing bank key as an empty string.
        double money = bundle.getDouble("money");
        String bankSubAcct = bundle.getString("bank", "");
        moneyText.setText("¥" + NumberFormatter.formatDecimal(money, 2));
        bankText.setText(bankSubAcct);
        // The time shown is when this screen fills its views, not a time taken from the response
        // of the withdrawal.
        timeText.setText(DateUtil.format(new Date()));
    }

    @Override
    protected void initListener() {
        doneButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        recordsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
            case R.id.done_button:
                finishWithResult();
                break;
            case R.id.records_button:
                // The record list is started before this screen finishes, so it opens above the
                // screen that launched this one.
                startActivity(new Intent(WithdrawResultActivity.this, WithdrawRecordListActivity.class));
                finishWithResult();
                break;
        }
    }

    /**
     * 结束当前页面并返回结果
     */
    private void finishWithResult() {
        // Sets result code 101 on every exit path. WithdrawRecordListActivity reloads its list
        // whenever a child screen returns this code.
        setResult(101);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // The back key is consumed here so it also goes through finishWithResult instead of
            // the default back handling.
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
