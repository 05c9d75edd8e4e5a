/*
 * Lets the user tick which goods of an order go into an after-sale refund, then hands the ticked
 * ones to MallOrderServeApplyActivity. An item tap toggles one entry through the adapter, and the
 * select-all row sets every entry. Both paths end in refreshSelection, which redraws the list and
 * recomputes the selected count, the select-all icon and the allSelected flag from each entry's
 * choose state. When the apply screen returns RESULT_OK for request 301, this screen passes
 * RESULT_OK up and finishes.
 */
package com.mall.fanxun.view.mall.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderGoods;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.adapter.OrderGoodsAdapter;
import listener.OnItemClickListener;
import util.ToastUtils;
import app.util.ValidateUtils;

/**
 * 商城订单-选择退款商品
 */
public class MallOrderServeChooseActivity extends BaseAppCompatActivity implements View.OnClickListener{
    // orderNo：订单号
    private String orderNo;
    /**
     * Order discount, passed unchanged to the apply screen, which subtracts it from the selected
     * goods' total.
     */
    private double offerMoney;
    // goodsList：List<MallOrderGoods>,商品列表
    private List<MallOrderGoods> goods;

    private LinearLayout selectAllLayout;
    private TextView selectedCountText;
    private ImageView selectAllIcon;

    private RecyclerView goodsRecycler;
    private OrderGoodsAdapter goodsAdapter;

    private TextView submitButton;

    /**
     * Toggled by the select-all row and kept in step with the list by refreshSelection.
     */
    private boolean allSelected=false;

    @Override
    protected void initParams() {
        goods=(List<MallOrderGoods>)getIntent().getSerializableExtra("goodsList");
        orderNo=getIntent().getStringExtra("orderNo");
        offerMoney=getIntent().getDoubleExtra("offerMoney",0);

        goodsAdapter = new OrderGoodsAdapter(this, goods);
        goodsRecycler.setAdapter(goodsAdapter);

        // A tap changes only the tapped entry. refreshSelection then resyncs the select-all state,
        // so ticking the last unticked item also lights the select-all icon.
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                goodsAdapter.toggleChoose(position);
                refreshSelection();
            }
        });
    }

    @Override
    protected void initListener() {
        selectAllLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        int statusColorId = ContextCompat.getColor(this, R.color.colorPrimary);
        int contentColorId = ContextCompat.getColor(this, R.color.white);
        setStatusBar(statusColorId, contentColorId, true);

        setTitleBar("选择售后商品", true);

        selectAllLayout = (LinearLayout) findViewById(R.id.mall_order_serve_choose_select_layout);
        selectedCountText = (TextView) findViewById(R.id.mall_order_serve_choose_selected_count);
        selectAllIcon = (ImageView) findViewById(R.id.mall_order_serve_choose_select_icon);

        goodsRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        goodsRecycler.setLayoutManager(layoutManager);

        submitButton = (TextView) findViewById(R.id.mall_order_serve_choose_commit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_order_serve_choose_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_order_serve_choose_select_layout:
                // Flips the flag, which refreshSelection keeps equal to "every entry ticked". If
                // all entries are ticked, this unticks every entry; otherwise it ticks every
                // entry.
                allSelected = !allSelected;
                for (MallOrderGoods goods : goods) {
                    goods.setChoose(allSelected);
                }
                refreshSelection();
                break;
            case R.id.mall_order_serve_choose_commit:
                submitRefund();
                break;

            default:
                break;
        }
    }

    /**
     * 刷新商品选取状态
     */
    private void refreshSelection() {
        goodsAdapter.notifyDataSetChanged();

        int selectedCount = 0;
        // Starts true and is cleared by the first unticked entry. An empty list therefore counts
        // as all selected, with a count of 0.
        boolean isAllSelected = true;
        for (MallOrderGoods goods : goods) {
            if (goods.isChoose()) {
                selectedCount++;
            } else {
                isAllSelected = false;
            }
        }

        selectedCountText.setText(String.valueOf(selectedCount));
        // Written back so the next select-all tap flips from the real state, for example after the
        // user has ticked the last item by hand.
        allSelected = isAllSelected;

        if (isAllSelected) {
            selectAllIcon.setBackgroundResource(R.drawable.order_select_shape_selected);
        } else {
            selectAllIcon.setBackgroundResource(R.drawable.order_select_shape_no_select);
        }
    }

    /**
     * 申请退款
     */
    private void submitRefund() {
        // Only ticked entries are passed on. With none ticked, a toast is shown and the apply
        // screen is not opened.
        List<MallOrderGoods> selectedGoods = new ArrayList<>();
        for (MallOrderGoods goods : goods) {
            if (goods.isChoose()) {
                selectedGoods.add(goods);
            }
        }
        if(ValidateUtils.isListEmpty(selectedGoods)){
            ToastUtils.showShortToast(this,"请选择商品");
            return;
        }

        Intent intent=new Intent(this, MallOrderServeApplyActivity.class);
        // The list is cast to Serializable for the extra. The apply screen reads it back under the
        // same "goodsList" key.
        intent.putExtra("goodsList", (Serializable) selectedGoods);
        intent.putExtra("orderNo",orderNo);
        intent.putExtra("offerMoney",offerMoney);
        // Request code 301 must match the check in onActivityResult, or the success result is not
        // passed up.
        startActivityForResult(intent, 301);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves this screen open, so the user can change the
        // selection and submit again.
        if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }
}
