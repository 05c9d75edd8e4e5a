/*
 * Success screen opened after an invoice is created; it colours the status bar with two resource
 * colours, sets the same "开发票" title and loads the success layout.
 */
package com.mall.fanxun.view.mall.invoice;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

public class InvoiceAddSuccessActivity extends BaseAppCompatActivity {

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.blue_00AFFF), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("开发票", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_add_success;
    }
}
