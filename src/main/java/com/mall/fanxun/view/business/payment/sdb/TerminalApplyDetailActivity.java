/*
 * Shows the status of one terminal application, passed in as the "terminalApply" extra. State 1
 * shows the accepted text and icon, and any other state shows the pending ones. initParams writes
 * to views that initView assigns, so initView must run first.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TerminalApply;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

public class TerminalApplyDetailActivity extends BaseAppCompatActivity {

    private ImageView approvedIcon;
    private ImageView pendingIcon;
    private TextView statusText;

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        TerminalApply terminalApply = (TerminalApply) intent.getSerializableExtra("terminalApply");
        // Only a state of exactly 1 counts as accepted. Every other value, including 0, shows as
        // pending.
        if (terminalApply.getState() == 1) {
            statusText.setText("已受理");
            approvedIcon.setVisibility(View.VISIBLE);
            pendingIcon.setVisibility(View.GONE);
        }
        else {
            statusText.setText("申请中");
            approvedIcon.setVisibility(View.GONE);
            pendingIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        setTitleBar("申请详情", true);

        approvedIcon = findViewById(R.id.iv_approved);
        pendingIcon = findViewById(R.id.iv_pending);
        statusText = findViewById(R.id.tv_status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_apply_detail;
    }

    @Override
    protected void initListener() {

    }
}
