/*
 * Shows the platform rule screen: it sets white status bar colors with a titled bar over the rule
 * layout. Its params, listeners and click handler are empty, so everything shown comes from the
 * layout itself.
 */
package com.mall.fanxun.view.mine;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

/**
 * 平台规则
 */
public class RuleActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorText), true);
        setTitleBar("平台规则", true);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rule;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
