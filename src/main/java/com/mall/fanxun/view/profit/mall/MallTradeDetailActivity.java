/*
 * Shows one direct-invite trade rebate for the order number passed in the Intent, plus a block of
 * explanatory text. loadData starts two independent GETs: one for the trade detail keyed by order
 * number and one for text stored under a configuration key. The two requests write to separate
 * views, so they can finish in either order. The commission, confirm-time and settlement-time rows
 * start hidden and are shown only when the detail holds a value for them.
 */
package com.mall.fanxun.view.profit.mall;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallTradeRewardDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城直邀交易详情
 */

public class MallTradeDetailActivity extends BaseAppCompatActivity {

    private TextView orderNoView;
    private TextView nickNameView;
    private TextView phoneView;
    private TextView cashView;
    private TextView proportionView;
    private TextView commissionView;
    private TextView payTimeView;
    private TextView confirmTimeView;
    private TextView settlementTimeView;
    private TextView explainView;
    /**
     * Row containers whose visibility is switched in both directions by the detail parser, so each
     * response decides whether the row shows.
     */
    private RelativeLayout confirmTimeLayout;
    private RelativeLayout settlementTimeLayout;
    private RelativeLayout commissionLayout;

    /**
     * Taken from the "orderNo" extra and sent as the "orderNo" query parameter of the detail
     * request.
     */
    private String orderNo;

    /** 加载说明*/
    private void loadExplain() {
        Map<String, String> params = new HashMap<>();
        // The explanation is looked up by this fixed key in the public config endpoint, and the
        // returned data string is shown as-is.
        params.put("key", "shop.earnings.text");
        ApiClient.getWithParams(MallTradeDetailActivity.this, "商城交易说明", "https://api.mall.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                final String result = response.body();
                LogUtils.logInfo("商城交易说明返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(MallTradeDetailActivity.this, result, false);
                if (!resultInfo.isOK()) return;

                String data = resultInfo.getData();
                // Blank or missing text leaves the explanation view at its layout default.
                if (ValidateUtils.isBlank(data)) return;
                explainView.setText(data);
            }
        });
    }

    /** 加载详情*/
    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        ApiClient.getWithParams(MallTradeDetailActivity.this, "商城直邀交易返佣详情", "https://api.mall.example/polystone/profit/trade/detail", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                final String result = response.body();
                LogUtils.logInfo("商城直邀交易返佣详情返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(MallTradeDetailActivity.this, result, false);
                if (!resultInfo.isOK()) return;

                final MallTradeRewardDetail detail = JsonUtils.parseObject(resultInfo.getData(), MallTradeRewardDetail.class);
                if (detail == null) return;

                orderNoView.setText(detail.getOrderNo());
                nickNameView.setText(detail.getNickName());
                phoneView.setText(detail.getPhone());
                // The cash amount has two decimals with a yuan sign, e.g. 88.5 shows as "¥88.50".
                cashView.setText("¥" + NumberFormatter.formatDecimal(detail.getCash(), 2));
                // The proportion is a fraction scaled by 100 and shown with no decimals, e.g. 0.15
                // gives 15 and is shown as "15%".
                proportionView.setText(NumberFormatter.formatDecimal((detail.getProportions() * 100), 0) + "%");

                // 返佣金额
                if (detail.getCommission() <= 0) {
                    commissionLayout.setVisibility(View.GONE);
                } else {
                    commissionLayout.setVisibility(View.VISIBLE);
                    commissionView.setText("¥" + NumberFormatter.formatDecimal(detail.getCommission(), 2));
                }

                // Times arrive as strings and are displayed unformatted. Only the pay time is
                // always written; the other two depend on being non-blank.
                payTimeView.setText(detail.getPayTime());

                // 确定收货时间
                if (ValidateUtils.isBlank(detail.getConfirmTime())) {
                    confirmTimeLayout.setVisibility(View.GONE);
                } else {
                    confirmTimeLayout.setVisibility(View.VISIBLE);
                    confirmTimeView.setText(detail.getConfirmTime());
                }

                // 结算时间
                if (ValidateUtils.isBlank(detail.getSettlementTime())) {
                    settlementTimeLayout.setVisibility(View.GONE);
                } else {
                    settlementTimeLayout.setVisibility(View.VISIBLE);
                    settlementTimeView.setText(detail.getSettlementTime());
                }
            }
        });
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
    }

    @Override
    protected void loadData() {
        // The detail request is sent before the explanation request, but neither depends on the
        // other's result.
        loadDetail();
        loadExplain();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.custom_red_color),
                ContextCompat.getColor(this, R.color.mall_bg_color), true);
        setTitleBar("详情", true);

        // Several ids carry allowance- or revenue-style names; they must still exist in
        // activity_mall_trade_detail, or findViewById returns null for them.
        orderNoView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_order_no);
        nickNameView = (TextView) findViewById(R.id.tv_item_mall_trade_detail_nick_name);
        phoneView = (TextView) findViewById(R.id.tv_item_mall_trade_revenue_phone);
        cashView = (TextView) findViewById(R.id.tv_item_mall_trade_detail_cash);
        proportionView = (TextView) findViewById(R.id.tv_item_mall_trade_revenue_proportion);
        commissionView = (TextView) findViewById(R.id.tv_item_mall_trade_detail_commission);
        payTimeView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_pay_time);
        confirmTimeView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_confirm_time);
        settlementTimeView = (TextView) findViewById(R.id.tv_item_mall_allowance_detail_rebate_time);
        explainView = (TextView) findViewById(R.id.tv_mall_trade_detail_explain);

        // 确定收货时间、结算时间及返佣金额默认隐藏
        confirmTimeLayout = (RelativeLayout) findViewById(R.id.rlayout_item_mall_trade_detail_confirm_time);
        confirmTimeLayout.setVisibility(View.GONE);
        settlementTimeLayout = (RelativeLayout) findViewById(R.id.rlayout_item_mall_trade_detail_settlement_time);
        settlementTimeLayout.setVisibility(View.GONE);
        commissionLayout = (RelativeLayout) findViewById(R.id.rlayout_item_mall_trade_detail_commission);
        commissionLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_trade_detail;
    }
}
