/*
 * Shows one allowance record whose id arrives in the launching Intent. initParams stores that id,
 * initView binds the text rows and prepares the goods list, and loadData issues one GET whose
 * parser fills those views. loadDetail uses both the id and the bound views, so initParams and
 * initView must have run before loadData. When the response is not OK or its data does not parse,
 * the parser returns early and the views keep their layout defaults.
 */
package com.mall.fanxun.view.profit.mall;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AllowanceGoodsAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallAllowanceDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 津贴详情
 */

public class MallAllowanceDetailActivity extends BaseAppCompatActivity {

    private TextView agentNameView;
    private TextView commissionView;
    private TextView inviterProportionView;
    private TextView inviterRewardView;
    private TextView payTimeView;
    private TextView confirmTimeView;
    private TextView settlementTimeView;
    private TextView orderNoView;
    private RecyclerView goodsRecycler;

    /**
     * Read from the "allowanceId" extra in initParams; it is null when the extra is missing, and
     * it is sent as the "id" query parameter.
     */
    private String allowanceId;

    /** 加载详情*/
    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", allowanceId);
        // Only parser is overridden, so progress and error events get whatever
        // StringRequestListener does by default, and nothing on this screen reacts to a failed
        // request.
        ApiClient.getWithParams(MallAllowanceDetailActivity.this, "津贴详情", "https://api.mall.example/polystone/mall/profit/manager/list/detail", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {

                final String result = response.body();
                LogUtils.logInfo("津贴详情返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(MallAllowanceDetailActivity.this, result, false);
                // Returning here leaves every view untouched, which is the only outcome of a
                // server-side failure on this screen.
                if (!resultInfo.isOK()) return;

                MallAllowanceDetail detail = JsonUtils.parseObject(resultInfo.getData(), MallAllowanceDetail.class);
                if (detail == null) return;

                // 订单号
                if (!ValidateUtils.isBlank(detail.getOrderNo())) {
                    orderNoView.setText("订单号：" + detail.getOrderNo());
                }

                agentNameView.setText(detail.getAgentName());
                commissionView.setText(NumberFormatter.formatDecimal(detail.getCommission(), 2) + "元");
                // The server sends the proportion as a fraction, so it is scaled to a percentage
                // before formatting, e.g. 0.125 becomes 12.5 and is shown as "12.50%".
                inviterProportionView.setText(NumberFormatter.formatDecimal((detail.getInviterProportions() * 100), 2) + "%");
                inviterRewardView.setText(NumberFormatter.formatDecimal(detail.getInviterReward(), 2) + "元");
                // Each time field is treated as epoch milliseconds and wrapped in a Date; a zero
                // value is still formatted rather than hidden, so all three rows always get text.
                payTimeView.setText(DateUtil.format(new Date(detail.getPayTime())));
                confirmTimeView.setText(DateUtil.format(new Date(detail.getConfirmTime())));
                settlementTimeView.setText(DateUtil.format(new Date(detail.getSettlementTime())));

                // 商品列表
                AllowanceGoodsAdapter goodsAdapter = new AllowanceGoodsAdapter(MallAllowanceDetailActivity.this, detail.getGoodsList(), true);
                goodsRecycler.setAdapter(goodsAdapter);
            }
        });
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        allowanceId = intent.getStringExtra("allowanceId");
    }

    @Override
    protected void loadData() {
        loadDetail();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.custom_red_color),
                ContextCompat.getColor(this, R.color.mall_bg_color), true);
        setTitleBar("订单详情", true);

        agentNameView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_name);
        commissionView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_commission);
        inviterProportionView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_inviter_proportion);
        inviterRewardView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_inviter_reward);
        payTimeView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_pay_time);
        confirmTimeView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_confirm_time);
        settlementTimeView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_rebate_time);
        orderNoView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_order_no);

        goodsRecycler = (RecyclerView) findViewById(R.id.recycler_mall_allowance_detail_goods);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the goods list does not dispatch nested scroll events to a
        // scrolling parent and moves with the surrounding detail page.
        goodsRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_allowance_detail;
    }
}
