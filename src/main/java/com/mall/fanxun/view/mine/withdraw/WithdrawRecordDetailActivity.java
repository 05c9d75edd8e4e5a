/*
 * Loads one withdrawal record by the id passed in the intent and shows its amount, status, fee,
 * order number, bank, card number and times. The status comes from two integers, state and
 * hfState. The pair 2/4 also shows a bank-card row, which opens the card picker with this record's
 * id, the disabled card id and the cash type. When the picker returns 101, the record reloads and
 * needRefresh is set, so leaving through the title back button or the Back key returns 101 to the
 * caller.
 */
package com.mall.fanxun.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.WithdrawRecordDetail;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mine.bankcard.ChooseBankCardListActivity;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现记录详情
 */
public class WithdrawRecordDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    // 标题布局上的返回键
    private LinearLayout backButton;
    // 提现金额
    private TextView amountText;
    // 提现状态
    private TextView statusText;
    // 订单号
    private TextView orderNoText;
    // 提现时间
    private TextView createTimeText;
    // 银行卡号码
    private TextView cardNoText;
    // 到账时间
    private RelativeLayout arrivalTimeLayout;
    /**
     * Arrival time, filled in only when state and hfState are both 2.
     */
    private TextView updateTimeText;
    // 提现备注原因（提现失败才显示）
    private RelativeLayout failReasonLayout;
    /**
     * Failure reason, filled in from the record's remark in both failure branches.
     */
    private TextView remarkText;
    // 服务费
    private TextView feeText;
    // 选择银行卡
    private RelativeLayout bankCardLayout;
    // 银行名
    private TextView bankNameText;

    // 记录id
    private String recordIdValue = "";
    // 提现类型
    private int cashType;
    // 禁用银行卡
    private String disableCardId;
    /**
     * Set once a card change returns 101 and never cleared; finishWithResult then passes 101 back.
     */
    private boolean needRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_record_detail;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.bg_mine_page_header), ContextCompat.getColor(this, R.color.black_33333) ,true);
        setTitleBar("提现详情", true);

        // The title bar back button is handled here so that closing always goes through
        // finishWithResult.
        backButton = (LinearLayout) findViewById(R.id.ll_top_back);

        // 提现金额
        amountText = (TextView) findViewById(R.id.tv_money);
        // 提现状态
        statusText = (TextView) findViewById(R.id.tv_state);
        // 订单号
        orderNoText = (TextView) findViewById(R.id.tv_order_id);
        // 银行卡号码
        cardNoText = (TextView) findViewById(R.id.tv_id_card);
        // 提现时间
        createTimeText = (TextView) findViewById(R.id.tv_create_time);
        // 到账时间
        updateTimeText = (TextView) findViewById(R.id.tv_success_time);
        // 提现失败原因
        remarkText = (TextView) findViewById(R.id.tv_failed_reason);
        // 服务费
        feeText = (TextView) findViewById(R.id.tv_fees);
        // 银行名
        bankNameText = (TextView) findViewById(R.id.tv_bank);
        // Both rows are shown only by certain statuses in loadRecordDetail; their starting
        // visibility comes from the layout.
        failReasonLayout = (RelativeLayout) findViewById(R.id.ll_failed_reason);
        arrivalTimeLayout = (RelativeLayout) findViewById(R.id.ll_success_time);
        // 选择银行卡
        bankCardLayout = (RelativeLayout) findViewById(R.id.re_bank_card);
    }

    @Override
    protected void initParams() {
        // 记录id
        Bundle params = getIntent().getExtras();
        // getExtras is read without a null check, so the caller must supply the bundle; getInt
        // returns 0 for a missing cashType.
        recordIdValue = params.getString("recordId");
        disableCardId = params.getString("disableCardId");
        cashType = params.getInt("cashType");
    }

    @Override
    protected void loadData() {
        loadRecordDetail();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:// 返回
                finishWithResult();
                break;
            case R.id.re_bank_card:// 选择银行卡
                Bundle bundle = new Bundle();
                // intentType 1 tells the picker it was opened from a record, and the bundle
                // carries the record id, the disabled card id and the cash type.
                bundle.putInt("intentType", 1);
                bundle.putString("recordId", recordIdValue);
                bundle.putString("disableCardId", disableCardId);
                bundle.putInt("cashType", cashType);
                Intent intent = new Intent(this, ChooseBankCardListActivity.class);
                intent.putExtras(bundle);
                // Request 301 is matched in onActivityResult.
                startActivityForResult(intent, 301);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        // Back is consumed here and always goes through finishWithResult, so the refresh result
        // is set. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:// 选择银行卡
                // Only result 101 counts here; any other result leaves the record as shown.
                if (resultCode == 101) {
                    // 更换银行卡后刷新提现记录
                    needRefresh = true;
                    // Reloads the record so the new card and status are shown.
                    loadRecordDetail();
                }
                break;
        }
    }

    /**
     * 获取提现记录
     */
    private void loadRecordDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", recordIdValue);
        ApiClient.getWithParams(this, "提现记录详情", "https://api.mall.example/polystone/personal/agent/withdraw/cash", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.log("提现记录详情返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(WithdrawRecordDetailActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                WithdrawRecordDetail recordDetail = JsonUtils.fromJson(resultInfo.getData(), WithdrawRecordDetail.class);
                // When the data cannot be mapped, the screen keeps whatever it showed before.
                if (recordDetail == null) {
                    return;
                }

                // 提现金额
                try {
                    // The amount string is parsed and then formatted again; a non-numeric value is
                    // only printed and leaves the old text.
                    String amountValue = recordDetail.getPresentMoney();
                    amountText.setText(NumberFormatter.formatDecimal(Double.valueOf(Double.parseDouble(amountValue)), 2));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                int state = recordDetail.getState();
                int hfState = recordDetail.getHfState();
                // State 2 with hfState 4 shows failure plus the card row. 2 with 2 shows arrived
                // with the arrival time. Otherwise state 3 or hfState 3 shows failure, and
                // anything else shows in progress. The 2/4 check runs first, so it takes priority
                // over the state-3 case.
                if ((state == 2 && hfState == 4)) {
                    // 提现失败, 显示选择银行卡
                    bankCardLayout.setVisibility(View.VISIBLE);
                    statusText.setText("提现失败");
                    statusText.setTextColor(ContextCompat.getColor(WithdrawRecordDetailActivity.this, R.color.red_f34f3c));

                    // 显示提现失败原因
                    failReasonLayout.setVisibility(View.VISIBLE);
                    remarkText.setText(recordDetail.getRemark());
                } else {
                    // 隐藏选择银行卡
                    bankCardLayout.setVisibility(View.GONE);

                    if ((state == 2 && hfState == 2)) {
                        // 已到账
                        statusText.setText("已到账");
                        statusText.setTextColor(ContextCompat.getColor(WithdrawRecordDetailActivity.this, R.color.green_18960d));

                        // 显示到账时间
                        arrivalTimeLayout.setVisibility(View.VISIBLE);
                        updateTimeText.setText(recordDetail.getUpdateTime());
                    } else if (state == 3 || hfState == 3) {
                        // 提现失败
                        statusText.setText("提现失败");
                        statusText.setTextColor(ContextCompat.getColor(WithdrawRecordDetailActivity.this, R.color.red_f34f3c));

                        // 显示提现失败原因
                        failReasonLayout.setVisibility(View.VISIBLE);
                        remarkText.setText(recordDetail.getRemark());
                    } else {
                        // 提现中
                        statusText.setText("提现中");
                        statusText.setTextColor(ContextCompat.getColor(WithdrawRecordDetailActivity.this, R.color.orange_fc6d18));
                        // This branch only hides the failure reason; neither failure branch
                        // changes the arrival-time row's visibility.
                        failReasonLayout.setVisibility(View.GONE);
                    }
                }
                // 服务费
                try {
                    String feeValue = recordDetail.getFee();
                    // The fee is shown with the yuan suffix; an unparseable value is only printed
                    // and the old text stays.
                    feeText.setText(NumberFormatter.formatDecimal(Double.valueOf(Double.parseDouble(feeValue)), 2) + "元");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // 订单号
                String orderNoValue = recordDetail.getOrderNo();
                orderNoText.setText(orderNoValue);
                // 银行名
                String bankName = recordDetail.getBankName();
                // A blank bank name or card number leaves the text the view already had.
                if (!ValidateUtils.isBlank(bankName)) {
                    bankNameText.setText(bankName);
                }
                // 卡号
                String cardNo = recordDetail.getCardNo();
                if (!ValidateUtils.isBlank(cardNo)) {
                    cardNoText.setText(cardNo);
                }
                // 创建时间
                createTimeText.setText(recordDetail.getCreateTime());
            }
        });
    }

    /**
     * 关闭页面
     */
    private void finishWithResult() {
        // 更换银行卡后刷新提现记录
        if (needRefresh) {
            // 101 is set only after a card change; otherwise the screen finishes without setting a
            // result.
            setResult(101);
        }
        finish();
    }

}
