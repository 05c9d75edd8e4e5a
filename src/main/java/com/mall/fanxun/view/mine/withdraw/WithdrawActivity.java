/*
 * Shows three balances, A, B and C, each with its own withdraw button. The button text stands in
 * for the card state: the card-list request sets it to "去绑卡" or "去提现", and onClick branches on
 * that exact text. onResume reloads the amounts into the balance texts, and onClick parses the
 * balance back out of that text. Tapping a button opens the bind-card flow, shows "余额不足" for a
 * zero balance, or fetches the fee config and then opens WithdrawConfirmActivity with request code
 * 302. RESULT_OK for 302 closes this screen, and RESULT_OK for 301 reloads the cards.
 */
package com.mall.fanxun.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BankCard;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.WithdrawInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import org.json.JSONObject;

/**
 * 提现列表
 */
public class WithdrawActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Visible only while the card-list request is in progress; hidden again on a response or an
     * error.
     */
    private LinearLayout loadingLayout;
    /**
     * onClick reads these texts back, so their format matters: balances look like "¥0.00", and
     * button texts are "去绑卡" or "去提现".
     */
    private TextView balanceTextA, balanceTextB, balanceTextC, withdrawButtonA, withdrawButtonB, withdrawButtonC;

    /**
     * 获取银行卡列表
     */
    private void loadBankCards() {
        // Asks for the first page of up to 10 cards for the agent's phone; only whether the list
        // is empty is used.
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("account", AgentNavigator.getAgentPhone(this));

        ApiClient.getWithParams(this, "银行卡列表", "https://api.mall.example/polystone/personal/bank/card/list", map, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // Hidden before the result check, so a failed result also clears the loading view.
                loadingLayout.setVisibility(View.GONE);
                String result = response.getBody();
                LogUtils.log("银行卡列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(WithdrawActivity.this, result, false);
                // On a non-OK result the button texts keep whatever the layout gave them.
                if (!resultInfo.isOK()) return;
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo.getData());
                    String listString = jsonObject.optString("list");
                    // 未绑卡时按钮引导去绑卡
                    if (ValidateUtils.isEmpty(JsonUtils.parseArray(listString, BankCard[].class))) {
                        withdrawButtonA.setText("去绑卡");
                        withdrawButtonB.setText("去绑卡");
                        withdrawButtonC.setText("去绑卡");
                    } else {
                        withdrawButtonA.setText("去提现");
                        withdrawButtonB.setText("去提现");
                        withdrawButtonC.setText("去提现");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * agentType is 1, 2 or 3 depending on the button, and balance is the number parsed from that
     * button's balance text. The loading dialog shows while the request runs, and
     * openWithdrawConfirm is called only after an OK result that parses.
     */
    private void requestWithdrawFee(final int agentType, final double balance) {
        Map<String, String> map = new HashMap<>();
        map.put("key", "com.hmt.withdraw.new.fee");

        ApiClient.getWithParams(this, "提现手续费", "https://api.mall.example/polystone/public/h5/config", map, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.getBody();
                LogUtils.log("提现手续费返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(WithdrawActivity.this, result, false);
                if (!resultInfo.isOK()) return;
                try {
                    JSONObject resObject = new JSONObject(resultInfo.getData());
                    // optDouble falls back to 0 when the key is missing; turning the value into a
                    // string and parsing it again gives back the same double.
                    double withdrawChargeT0 = Double.parseDouble(resObject.optDouble("02030000", Double.valueOf(0)) + ""); //提现手续费
                    double withdrawChargeT1 = Double.parseDouble(resObject.optDouble("02030010", Double.valueOf(0)) + ""); //提现手续费
                    // Descriptions fall back to "" when absent.
                    String withdrawDescT0 = resObject.optString("T0", ""); //提现说明
                    String withdrawDescT1 = resObject.optString("T1", ""); //提现说明
                    openWithdrawConfirm(agentType, balance, withdrawChargeT0, withdrawChargeT1, withdrawDescT0, withdrawDescT1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    /**
     * Does nothing when not logged in. There is no progress or error handler here, so no loading
     * view is shown for this request.
     */
    private void loadWithdrawAmount() {
        if (!AgentNavigator.isLoggedIn(this)) return;

        ApiClient.getWithParams(this, "提现信息", "https://api.mall.example/polystone/personal/account/amount", null, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.log("提现信息返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(WithdrawActivity.this, result, false);
                if (!resultInfo.isOK()) return;

                WithdrawInfo withdrawInfo = JsonUtils.parseObject(resultInfo.getData(), WithdrawInfo.class);
                // A null parse leaves the current balance texts as they are.
                if (withdrawInfo == null) return;

                // Writes "¥0.00" into all three balances, which is exactly the string onClick
                // compares against.
                balanceTextA.setText("¥0.00");
                balanceTextB.setText("¥0.00");
                balanceTextC.setText("¥0.00");
            }
        });
    }

    /**
     * Passes the balance, both fees and both descriptions as extras; request code 302 is matched
     * in onActivityResult.
     */
    private void openWithdrawConfirm(int agentType, double balance, double withdrawChargeT0, double withdrawChargeT1, String withdrawDescT0, String withdrawDescT1) {
        Intent intent = new Intent(this, WithdrawConfirmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("agentType", agentType);
        bundle.putDouble("balance", balance);
        bundle.putDouble("withdrawChargeT0", withdrawChargeT0);
        bundle.putDouble("withdrawChargeT1", withdrawChargeT1);
        bundle.putString("withdrawDescT0", withdrawDescT0);
        bundle.putString("withdrawDescT1", withdrawDescT1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 302);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    /**
     * Only the card list loads here; the amounts load in onResume, so they refresh each time the
     * screen comes back to the front.
     */
    @Override
    protected void loadData() {
        loadBankCards();
    }

    @Override
    protected void initListener() {
        withdrawButtonA.setOnClickListener(this);
        withdrawButtonB.setOnClickListener(this);
        withdrawButtonC.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.bg), ContextCompat.getColor(this, R.color.text_black), true);
        setTitleBar("佣金列表", true);

        loadingLayout = findViewById(R.id.loadingLayout);
        balanceTextA = findViewById(R.id.balanceTextA);
        balanceTextB = findViewById(R.id.balanceTextB);
        balanceTextC = findViewById(R.id.balanceTextC);
        withdrawButtonA = findViewById(R.id.withdrawButtonA);
        withdrawButtonB = findViewById(R.id.withdrawButtonB);
        withdrawButtonC = findViewById(R.id.withdrawButtonC);
    }

    /**
     * 301 with RESULT_OK reloads the cards, so the buttons can switch to "去提现", and refreshes the
     * account. 302 with RESULT_OK means the withdrawal went through and closes this screen. Any
     * other code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                loadBankCards();
                AgentNavigator.refreshAccount(this);
            }
        } else if (requestCode == 302) {
            if (resultCode == RESULT_OK) { //提现成功
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdrawButtonA:
                // The button text is the only bind check, so it depends on the last card-list
                // response.
                if ("去绑卡".equals(withdrawButtonA.getText().toString())) {
                    AgentNavigator.openBindCard(this, getLoadingDialog(), true);
                    return;
                }
                // An exact string match; any other text goes on to be parsed as the balance.
                if ("¥0.00".equals(balanceTextA.getText().toString())) {
                    ToastUtils.show(this, "余额不足");
                    return;
                }
                // For example, "¥12.50" becomes "12.50" after removing "¥" and parses to 12.5;
                // type 1 is sent for A, 2 for B and 3 for C.
                requestWithdrawFee(1, Double.parseDouble(balanceTextA.getText().toString().replace("¥", "")));
                break;
            case R.id.withdrawButtonB:
                if ("去绑卡".equals(withdrawButtonB.getText().toString())) {
                    AgentNavigator.openBindCard(this, getLoadingDialog(), true);
                    return;
                }
                if ("¥0.00".equals(balanceTextB.getText().toString())) {
                    ToastUtils.show(this, "余额不足");
                    return;
                }
                requestWithdrawFee(2, Double.parseDouble(balanceTextB.getText().toString().replace("¥", "")));
                break;
            case R.id.withdrawButtonC:
                if ("去绑卡".equals(withdrawButtonC.getText().toString())) {
                    AgentNavigator.openBindCard(this, getLoadingDialog(), true);
                    return;
                }
                if ("¥0.00".equals(balanceTextC.getText().toString())) {
                    ToastUtils.show(this, "余额不足");
                    return;
                }
                requestWithdrawFee(3, Double.parseDouble(balanceTextC.getText().toString().replace("¥", "")));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the bind-card or confirm screen.
        loadWithdrawAmount();
    }
}
