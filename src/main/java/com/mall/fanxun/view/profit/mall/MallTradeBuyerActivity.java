/*
 * Shows the buyer and shipping address for one order, using the "orderNo" Intent extra. initParams
 * reads the order number, initView binds six text views, and loadData sends one GET whose parser
 * fills them. Both phone numbers pass through PhoneMaskUtil before display.
 */
package com.mall.fanxun.view.profit.mall;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.PhoneMaskUtil;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallTradeBuyer;
import com.mall.fanxun.entity.MallTradeBuyerAddress;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 买家信息
 */

public class MallTradeBuyerActivity extends BaseAppCompatActivity {

    private TextView nameView;
    private TextView nickNameView;
    private TextView phoneView;
    private TextView addressNameView;
    private TextView addressPhoneView;
    private TextView addressView;

    /**
     * Set from the "orderNo" extra; null when the extra is absent, and it is passed as the
     * "orderNo" query parameter.
     */
    private String orderNo;

    /** 加载买家信息*/
    private void loadBuyer() {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // Only the success callback is handled; on failure or a not-OK result the views keep their
        // layout defaults.
        ApiClient.getWithParams(MallTradeBuyerActivity.this, "买家信息", "https://api.mall.example/polystone/mall/profit/trade/buyer", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                final String result = response.body();
                LogUtils.logInfo("买家信息返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(MallTradeBuyerActivity.this, result, false);
                if (!resultInfo.isOK()) return;

                MallTradeBuyer buyer = JsonUtils.parseObject(resultInfo.getData(), MallTradeBuyer.class);
                if (buyer == null) return;

                nameView.setText(buyer.getName());
                nickNameView.setText(buyer.getNickName());
                // The buyer's phone is shown only in the form PhoneMaskUtil.mask returns, never
                // raw.
                phoneView.setText(PhoneMaskUtil.mask(buyer.getPhone()));

                MallTradeBuyerAddress address = buyer.getAddress();
                // A buyer with no address still gets name, nickname and phone filled, while the
                // three address views keep their layout defaults.
                if (address == null) return;
                addressNameView.setText(address.getName());
                addressPhoneView.setText(PhoneMaskUtil.mask(address.getPhone()));
                // The region part and the detailed part are joined with no separator, region
                // first.
                addressView.setText(address.getAddress() + address.getDetailedAddress());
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
        loadBuyer();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.custom_red_color),
                ContextCompat.getColor(this, R.color.mall_bg_color), true);
        setTitleBar("买家信息", true);

        nameView = (TextView) findViewById(R.id.tv_item_mall_trade_revenue_name);
        nickNameView = (TextView) findViewById(R.id.tv_item_mall_trade_revenue_nick_name);
        phoneView = (TextView) findViewById(R.id.tv_item_mall_trade_revenue_phone);

        addressNameView = (TextView) findViewById(R.id.tv_item_mall_order_info_address_name);
        addressPhoneView = (TextView) findViewById(R.id.tv_item_mall_order_info_address_phone);
        addressView = (TextView) findViewById(R.id.tv_item_mall_order_info_address);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_trade_buyer;
    }
}
