/*
 * Shows one merchant's details, using the "code" extra read in initParams as the request parameter
 * in loadMerchantDetail. The response is mapped to NocardMerchantDetail and written into the text
 * views bound in initView. The trade-list link gets its click listener only after a successful
 * load, and it opens NocardMerchantTradeListActivity for that merchant.
 */
package com.mall.fanxun.view.business.payment.nocard;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardMerchantDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;

public class NocardMerchantDetailActivity extends BaseAppCompatActivity {

    /**
     * Read from the launching intent. It is null if the extra is absent, and it is sent as-is in
     * the request.
     */
    private String merchantCode; // 商户编号
    private TextView inviteTypeView; // 邀请类型
    private TextView merchantCodeView; // 商户编号
    private TextView realNameView; // 真实姓名
    private TextView levelView; // 等级
    private TextView createTimeView; // 注册时间
    private TextView tradeAmountView; // 总交易额
    private TextView auditStatusView; // 审核状态
    private TextView tradeListLink; // 交易明细链接

    /**
     * 加载商户详情
     */
    private void loadMerchantDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", merchantCode);

        ApiClient.getWithParams(this, "商户详情", "https://api.shop.example/polystone/noncard/merchant/get", params, new StringRequestListener() {
            @Override
            public void onSuccess(final HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.logInfo("商户详情返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardMerchantDetailActivity.this, result, true);
                if (!resultInfo.isOK()) {
                    return;
                }
                final NocardMerchantDetail detail = JsonUtils.fromJson(resultInfo.getData(), NocardMerchantDetail.class);
                // On a failed or unmappable response all fields keep their layout text, and the
                // trade-list link has no listener, so tapping it does nothing.
                if (detail == null) {
                    return;
                }
                // 更新加载结果
                merchantCodeView.setText(detail.getHpMerCode());
                realNameView.setText(detail.getRealName());
                levelView.setText(detail.getLevel());
                long createTime = detail.getCreateTime();
                // The value is treated as epoch milliseconds through Date(long). Zero or negative
                // shows an empty field instead of a 1970 date.
                if (createTime > 0) {
                    createTimeView.setText(DateUtil.format(new Date(createTime)));
                } else {
                    createTimeView.setText("");
                }
                // The raw amount is divided by 10000 to express it in 万 (ten-thousands) and then
                // formatted to two decimals. For example, 123456 becomes 12.3456 before
                // formatting, displayed with the 万元 suffix.
                tradeAmountView.setText(NumberFormatter.formatDecimal(Double.valueOf(detail.getTradeAmount() / 10000d), 2) + "万元");
                // 审核状态
                String status = detail.getAuditStatus();
                // Literal-first equals means a null status falls safely through to the final else,
                // as does any code outside 00 to 03. Both show an empty label.
                if ("00".equals(status)) {
                    auditStatusView.setText("审核成功");
                } else if ("01".equals(status)) {
                    auditStatusView.setText("未提交");
                } else if ("02".equals(status)) {
                    auditStatusView.setText("审核中");
                } else if ("03".equals(status)) {
                    auditStatusView.setText("未通过");
                } else {
                    auditStatusView.setText("");
                }
                // Only 0 means personal; every other value, including negatives, is shown as a
                // team invite.
                if (detail.getInviteType() == 0) {
                    inviteTypeView.setText("个人专属");
                } else {
                    inviteTypeView.setText("团队邀请");
                }
                // 设置交易明细事件
                tradeListLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NocardMerchantDetailActivity.this, NocardMerchantTradeListActivity.class);
                        // Uses the code returned in the response, not the merchantCode extra that
                        // was sent.
                        intent.putExtra("paramMerCode", detail.getHpMerCode());
                        NocardMerchantDetailActivity.this.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void initParams() {
        merchantCode = getIntent().getStringExtra("code"); // 商户编号
    }

    @Override
    protected void loadData() {
        loadMerchantDetail();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168),
                ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("商户详情", true);
        auditStatusView = (TextView) findViewById(R.id.audit_status);
        merchantCodeView = (TextView) findViewById(R.id.label_merchant_code);
        realNameView = (TextView) findViewById(R.id.label_name);
        createTimeView = (TextView) findViewById(R.id.label_create_time);
        levelView = (TextView) findViewById(R.id.label_level);
        tradeAmountView = (TextView) findViewById(R.id.label_trade_amount);
        inviteTypeView = (TextView) findViewById(R.id.label_invite_type);
        tradeListLink = (TextView) findViewById(R.id.link_trade_list);
        // setFlags replaces the paint's existing flags, so anti-aliasing is set again alongside
        // the underline.
        tradeListLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected int getLayoutId() {
        return 2131427459;
    }

}
