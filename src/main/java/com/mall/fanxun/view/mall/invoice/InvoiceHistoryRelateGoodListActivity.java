/*
 * Shows the goods of one invoice request, using the list passed in the "goodsList" extra by
 * InvoiceHistoryDetailActivity. initParams uses recyclerView, so it relies on initView having
 * already found the view and set its layout manager.
 */
package com.mall.fanxun.view.mall.invoice;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InvoiceHistoryGoodsAdapter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InvoiceHistoryRelateGood;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.List;

/**
 * 开发票的商品
 */
public class InvoiceHistoryRelateGoodListActivity extends BaseAppCompatActivity {

    private RecyclerView recyclerView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_history_good_list;
    }

    @Override
    protected void initParams() {
        // Unchecked cast of the extra that the detail screen put under "goodsList".
        List<InvoiceHistoryRelateGood> goodsList=(List<InvoiceHistoryRelateGood>)getIntent().getSerializableExtra("goodsList");
        InvoiceHistoryGoodsAdapter adapter=new InvoiceHistoryGoodsAdapter(InvoiceHistoryRelateGoodListActivity.this,goodsList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.mainColor), ContextCompat.getColor(this, R.color.foreColor), true);
        setTitleBar("开票详情", true);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
