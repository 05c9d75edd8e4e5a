/*
 * Loads one no-card trade record by the id passed in the launching Intent and fills a fixed set of
 * labels with its fields. initParams reads the id, and loadData sends it as the request's id
 * parameter. The parser callback converts the reply into a NocardTradeDetail before writing each
 * label. If the reply is rejected or cannot be converted, every label keeps its layout text.
 */
package com.mall.fanxun.view.profit.payment.nocard;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardTradeDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Title:     无卡交易明细详情
 * Description: 显示详细信息
 */
public class NocardTradeDetailActivity extends BaseAppCompatActivity {

    /**
     * Set once in initParams and read only by requestDetail.
     */
    private String orderId;

    private TextView orderNoText, merCodeText, realNameText, levelText, tradeTypeText, proportionText,
            tradeAmountText, commissionText, transTimeText;

    @Override
    protected void initParams() {

        // Read from the id extra. A missing extra leaves orderId null, and that null is what gets
        // put into the request map.
        orderId = getIntent().getStringExtra("id");

    }

    @Override
    protected void loadData() {
        requestDetail();
    }

    @Override
    protected void initView() {

        setStatusBar(ContextCompat.getColor(this, R.color.colorAccent),

                ContextCompat.getColor(this, R.color.colorPrimary), true);

        setTitleBar("交易明细", true);

        orderNoText = (TextView) findViewById(R.id.text_order_no);
        merCodeText = (TextView) findViewById(R.id.text_mer_code);
        realNameText = (TextView) findViewById(R.id.text_real_name);
        levelText = (TextView) findViewById(R.id.text_level);
        tradeTypeText = (TextView) findViewById(R.id.text_trade_type);
        proportionText = (TextView) findViewById(R.id.text_proportion);
        tradeAmountText = (TextView) findViewById(R.id.text_trade_amount);
        commissionText = (TextView) findViewById(R.id.text_commission);
        transTimeText = (TextView) findViewById(R.id.text_trans_time);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_trade_detail;
    }

    private void requestDetail() {

        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);

        ApiClient.getWithParams(this, "交易明细详情", "https://api.shop.example/polystone/profit/noncard/trade/detail/get", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("交易明细详情返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardTradeDetailActivity.this, result, true);
                if (!resultInfo.isOK()) {
                    return;
                }
                // The reply's data part is converted straight into the detail object. A null
                // result returns before any label is written.
                NocardTradeDetail quotaDetail = JsonUtils.fromJson(resultInfo.getData(), NocardTradeDetail.class);
                if (quotaDetail == null) {
                    return;
                }
                // Order number, merchant code, name, level and trade type are shown exactly as the
                // server sent them.
                orderNoText.setText(quotaDetail.getOrderNo());
                merCodeText.setText(quotaDetail.getHpMerCode());
                realNameText.setText(quotaDetail.getRealName());
                levelText.setText(quotaDetail.getLevel());
                tradeTypeText.setText(quotaDetail.getTradeType());
                // Proportions are multiplied by 100 before formatting with 3 and get a % sign. For
                // example, a stored 0.0055 is passed to the formatter as 0.55.
                proportionText.setText(NumberFormatter.formatDecimal(quotaDetail.getProportions() * 100, 3) + "%");
                // The trade amount and the commission are both formatted with 2 and given the yuan
                // unit.
                tradeAmountText.setText(NumberFormatter.formatDecimal(quotaDetail.getTradeAmount(), 2) + "元");
                commissionText.setText(NumberFormatter.formatDecimal(quotaDetail.getCommissionMoney(), 2) + "元");
                long transTime = quotaDetail.getTransTime();
                // A transaction time of 0 or less is treated as absent and leaves the label
                // unchanged. Otherwise it is read as epoch milliseconds through new Date.
                if (transTime > 0) {
                    transTimeText.setText(DateUtil.format(new Date(transTime)));
                }
            }

        });

    }
}
