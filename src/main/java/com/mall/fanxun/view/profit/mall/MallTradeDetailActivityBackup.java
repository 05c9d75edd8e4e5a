/*
 * Shows one mall trade's details. initParams reads the order number and settlement status from the
 * launching Intent, and initView binds the views and prepares the goods list. loadData then sends
 * two GET requests through ApiClient. The detail response fills the order number, status label,
 * times, goods list and commission totals, while the instructions response fills only the
 * instructions text. Both response handlers write into views bound in initView, so those fields
 * must be set before a response arrives. Whether the instructions block is shown depends on the
 * settlement status passed in, not on anything in the detail response.
 */
package com.mall.fanxun.view.profit.mall;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TradeGoodsAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallTradeDetail;
import com.mall.fanxun.entity.MallTradeGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城交易-交易详情
 */
public class MallTradeDetailActivityBackup extends BaseAppCompatActivity {

    /**
     * Bound to R.id.tv_title, but it shows the prefixed order number rather than a screen title.
     */
    private TextView tvOrderNo;
    private TextView tvOrderStatus;  //状态
    private RecyclerView rvGoods;
    /**
     * Shows the trade-level commission, or the summed goods commission when the trade reports
     * none.
     */
    private TextView tvTotalCommission;
    /**
     * Always shows the sum of every goods item's commission, whatever the trade-level value is.
     */
    private TextView tvGoodsCommission; //商品佣金
    private TextView tvPayTime;
    private TextView tvConfirmTime;
    private TextView tvSettlementTime; //结算时间
    private TextView tvInstructions; //说明

    /**
     * Row wrappers for the two optional times, hidden when the matching time is blank so an empty
     * row takes no space.
     */
    private RelativeLayout rlConfirmTime;
    private RelativeLayout rlSettlementTime; //结算时间
    /**
     * Instructions block, made visible only when settlementStatus is 1.
     */
    private LinearLayout llInstructions;

    /**
     * Sent as the orderNo query parameter of the detail request.
     */
    private String orderNo; //订单编号
    /**
     * Defaults to 0 when the Intent has no such extra, which keeps the instructions block hidden.
     */
    private int settlementStatus; //结算状态

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

    @Override
    protected void initParams() {
        orderNo = getIntent().getStringExtra("orderNo");
        settlementStatus = getIntent().getIntExtra("settlementStatus", 0);
    }

    @Override
    protected void loadData() {
        // The two requests are independent: each handler writes only its own views, so neither
        // needs the other's result.
        loadTradeDetail();
        loadTradeInstructions();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_white),
                ContextCompat.getColor(this, R.color.color_333331), true);
        setTitleBar("详情", true);

        tvOrderNo = (TextView) findViewById(R.id.tv_title);
        tvOrderStatus = (TextView) findViewById(R.id.tv_status);
        tvTotalCommission = (TextView) findViewById(R.id.tv_platformCommission);
        tvGoodsCommission = (TextView) findViewById(R.id.tv_price);
        tvPayTime = (TextView) findViewById(R.id.tv_payTime);
        tvConfirmTime = (TextView) findViewById(R.id.tv_afterSaleTime);
        tvSettlementTime = (TextView) findViewById(R.id.tv_settlementTime);
        tvInstructions = (TextView) findViewById(R.id.tv_instructions);

        rlConfirmTime = (RelativeLayout) findViewById(R.id.rl_afterSaleTime);
        rlSettlementTime = (RelativeLayout) findViewById(R.id.rl_settlementTime);

        llInstructions = (LinearLayout) findViewById(R.id.ll_instructions);

        rvGoods = (RecyclerView) findViewById(R.id.rv_tradeGoodsList);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so this list does not run its own nested scroll inside a
        // scrolling parent.
        rvGoods.setNestedScrollingEnabled(false);

    }

    /**
     * 加载详情数据<br/>
     */
    private void loadTradeDetail() {

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        ApiClient.getWithParams(this, "交易详情",
                "http://api.mall.example/service/mall/profit/order/detail", params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String result = response.getBody();
                        LogUtils.logInfo("交易详情返回结果：" + result);
                        // A response that is not OK ends the handler here, leaving every detail
                        // view as the layout set it.
                        ResultInfo info = ApiClient.parseResponse(MallTradeDetailActivityBackup.this, result, false);
                        if (!info.isOK())
                            return;

                        String data = info.getData();
                        // A null parse result also ends the handler before any view is touched.
                        MallTradeDetail trade = JsonUtils.fromJson(data, MallTradeDetail.class);
                        if (trade == null)
                            return;

                        tvOrderNo.setText("订单号：" + trade.getOrderNo());

                        int orderStatus = trade.getOrderStatus();
                        // Status codes map to labels in steps of ten; any other code, such as 50,
                        // matches no case and leaves tvOrderStatus unchanged.
                        switch (orderStatus) {
                            case 0:
                                tvOrderStatus.setText("待付款");
                                break;
                            case 10:
                                tvOrderStatus.setText("待发货");
                                break;
                            case 20:
                                tvOrderStatus.setText("已发货");
                                break;
                            case 30:
                                tvOrderStatus.setText("已完成");
                                break;
                            case 40:
                                tvOrderStatus.setText("已取消");
                                break;
                        }

                        tvPayTime.setText(trade.getPayTime());

                        // A blank confirm time hides its whole row; otherwise the row is shown
                        // again and filled, so a reused view cannot keep a stale value hidden.
                        if (ValidateUtils.isBlank(trade.getConfirmTime())) {
                            rlConfirmTime.setVisibility(View.GONE);
                        } else {
                            rlConfirmTime.setVisibility(View.VISIBLE);
                            tvConfirmTime.setText(trade.getConfirmTime());
                        }

                        if (ValidateUtils.isBlank(trade.getSettlementTime())) {
                            rlSettlementTime.setVisibility(View.GONE);
                        } else {
                            rlSettlementTime.setVisibility(View.VISIBLE);
                            tvSettlementTime.setText(trade.getSettlementTime());
                        }

                        //显示商品
                        List<MallTradeGoods> goodsList = trade.getGoodsList();
                        // A new adapter is built from the returned goods list on each successful
                        // response.
                        rvGoods.setAdapter(new TradeGoodsAdapter(MallTradeDetailActivityBackup.this, goodsList));

                        //计算商品返佣总和
                        double totalCommission = 0;
                        // Adds up each item's commission; for items of 1.5 and 2.25,
                        // totalCommission becomes 3.75.
                        for (MallTradeGoods bean : goodsList) {
                            totalCommission += bean.getCommission();
                        }

                        //显示佣金
                        tvGoodsCommission.setText("¥" + NumberFormatter.formatDecimal(totalCommission, 2));

                        //显示总佣金
                        double commission = trade.getCommission();
                        // Zero or negative trade commission falls back to the goods sum, so with a
                        // trade value of 0 and the items above, both text views show the 3.75
                        // total.
                        if (commission > 0) {
                            tvTotalCommission.setText("¥" + NumberFormatter.formatDecimal(commission, 2));
                        } else {
                            //佣金为0，则显示商品总计佣金
                            tvTotalCommission.setText("¥" + NumberFormatter.formatDecimal(totalCommission, 2));
                        }

                        // Status 1 shows the instructions; 0, the default, or any other value
                        // hides them. This runs only after a successful detail response, so a
                        // failed request leaves the block as the layout set it.
                        if (settlementStatus == 1) {
                            llInstructions.setVisibility(View.VISIBLE);
                        } else {
                            llInstructions.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 交易说明
     */
    private void loadTradeInstructions() {
        Map<String, String> params = new HashMap<>();
        // The config key chooses which configured text the request asks for.
        params.put("key", "shop.earnings.text");
        ApiClient.getWithParams(this, "商城交易说明",
                "http://api.mall.example/service/public/h5/config", params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String result = response.getBody();
                        LogUtils.logInfo("商城交易说明返回结果：" + result);
                        ResultInfo info = ApiClient.parseResponse(MallTradeDetailActivityBackup.this, result, false);
                        if (!info.isOK())
                            return;

                        String data = info.getData();
                        // Blank data keeps whatever text tvInstructions already holds.
                        if (!ValidateUtils.isBlank(data))
                            tvInstructions.setText(data);
                    }
                });
    }
}
