/*
 * Shows the merchant entry screen with two settlement choices and opens the matching settlement
 * form when one is tapped. initListener sets click handlers on the layouts that initView looks up,
 * so initView must run first or those calls hit null fields.
 */
package com.mall.fanxun.view.business.spos;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

/**
 * 商户进件页面
 *
 */
public class SposEntryActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout corpSettleLayout;      //对公结算

    private LinearLayout tinySettleLayout;      //小微结算

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry;
    }

    @Override
    protected void initListener() {
        corpSettleLayout.setOnClickListener(this);
        tinySettleLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The white status bar uses the primary text colour for its content.
        setStatusBar(ContextCompat.getColor(this,R.color.white), ContextCompat.getColor(this,R.color.textColorPrimary),true);
        setTitleBar("\u5546\u6237\u8fdb\u4ef6",true);
        corpSettleLayout = findViewById(R.id.entry_corp_settle_layout);
        tinySettleLayout = findViewById(R.id.entry_tiny_settle_layout);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own settlement form; both are started without waiting for a result,
        // so this screen stays under them in the back stack.
        switch (v.getId()){
            case R.id.entry_corp_settle_layout:
                startActivity(new Intent(this, SposEntryCorpSettleActivity.class));
                break;
            case R.id.entry_tiny_settle_layout:
                startActivity(new Intent(this, SposEntryTinySettleActivity.class));
                break;
        }
    }
}
