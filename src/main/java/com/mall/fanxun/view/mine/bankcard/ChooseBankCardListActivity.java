/*
 * Lists the agent's saved bank cards and lets the user pick one; the intentType extra decides what
 * a pick does. With intentType 1 the screen is part of a withdrawal retry: the previous card is
 * marked unselectable, and tapping another card posts the retry request and finishes with result
 * 101 on success. With any other value, a tap returns the chosen BankCard to the caller with
 * RESULT_OK. The list callback reads intentType and disableCardId, which initParams fills. The
 * adapter's click listener indexes into the bankCards field that the same callback fills.
 */
package com.mall.fanxun.view.mine.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BankCard;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

import app.adapter.BankCardAdapter2;

import org.json.JSONObject;

/**
 * 选择银行卡列表
 */
public class ChooseBankCardListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /** 1=让客户选择银行卡之后,调用重新提现接口 其他=点击返回银行卡对象 */
    private int intentType;
    /** 在intentType=1时 有值 */
    private String recordId;
    /** 在intentType=1时 有值 */
    private String disableCardId;
    /** 在intentType=1时 有值 */
    private int cashType;

    private LinearLayout loadingLayout;
    private TextView addCardButton;
    private RecyclerView recyclerView;

    /**
     * Filled only after a non-empty list loads; positions reported by the adapter index into this
     * list.
     */
    private List<BankCard> bankCards;
    private BankCardAdapter2 bankCardAdapter;

    /** 标记按钮是否已经点击过，避免操作过快出现重复点击 */
    private boolean clickLocked = false;

    @Override
    protected int getLayoutId() {
        return 2131427372;
    }

    /**
     * Requests every card in a single page (page 1, size 10000) for the current agent account. An
     * error response, missing data or an empty list returns early and leaves the list without an
     * adapter. The loading layout is hidden in every outcome.
     */
    private void loadBankCards() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "10000");
        /** 账号 */
        params.put("account", AgentNavigator.getAgentPhone(this));
        ApiClient.getWithParams(this, "银行卡列表", "https://api.shop.example/server/personal/bank/card/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);

                String resString = response.body();
                LogUtils.logInfo("银行卡列表返回结果：" + resString);

                ResultInfo resultInfo = ApiClient.parseResponse(ChooseBankCardListActivity.this, resString, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) {
                    return;
                }

                List<BankCard> bankCards = JsonUtils.parseArray(jsonObject.optString("list"), BankCard[].class);
                if (ValidateUtils.isListEmpty(bankCards)) {
                    return;
                }
                // The local list shadows this field. It is stored here so the click listener below
                // reads the same objects the adapter shows.
                ChooseBankCardListActivity.this.bankCards = bankCards;

                // 重新提现时，原来的银行卡不可再选
                if (intentType == 1) {
                    // Only the first card whose id equals disableCardId is disabled; the loop
                    // breaks after it.
                    for (BankCard bankCard : ChooseBankCardListActivity.this.bankCards) {
                        if (disableCardId.equals(bankCard.getCardId())) {
                            bankCard.setCanChoose(false);
                            break;
                        }
                    }
                }

                // A new adapter and listener are installed on each load, so a reload replaces the
                // previous list.
                bankCardAdapter = new BankCardAdapter2(ChooseBankCardListActivity.this, ChooseBankCardListActivity.this.bankCards);
                recyclerView.setAdapter(bankCardAdapter);
                bankCardAdapter.setOnItemClickListener(new OnItemClickListener(){
                    @Override
                    public void onItemClick(View v, int position) {
                        final BankCard bankCard = ChooseBankCardListActivity.this.bankCards.get(position);
                        // Cards marked unselectable ignore taps in both modes.
                        if (!bankCard.isCanChoose()) {
                            return;
                        }

                        if (intentType == 1) {
                            // 重新提现
                            if (!clickLocked) {
                                // A timer releases the lock after one second, not the request's
                                // reply, so it only blocks rapid double taps.
                                clickLocked = true;
                                new Handler( ).postDelayed(new Runnable(){
                                    public void run() {
                                        clickLocked = false;
                                    }
                                }, 1000);

                                retryWithdraw(bankCard);
                            }
                        } else {
                            returnChosenCard(bankCard);
                        }
                    }
                });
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
     * Resubmits withdrawal record recordId to the chosen card, using the cashType passed in by the
     * caller.
     */
    private void retryWithdraw(BankCard bankCard) {
        Map<String, String> params = new HashMap<>();
        // 记录ID
        params.put("id", recordId);
        // 银行卡ID
        params.put("cardId", bankCard.getCardId());
        // 提现渠道类型
        params.put("cashType", String.valueOf(cashType));
        // 平台类型
        params.put("platformType", "1");

        ApiClient.postWithParams(this, "重新提现", "https://api.shop.example/server/personal/withdraw/retry", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();

                final String resString = response.body();
                LogUtils.logInfo("重新提现返回结果：" + resString);

                ResultInfo resultInfo = ApiClient.parseResponse(ChooseBankCardListActivity.this, resString, false);
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(ChooseBankCardListActivity.this, resultInfo.getErrorMsg(), "提现失败");
                    return;
                }

                ToastUtils.showLongToast(ChooseBankCardListActivity.this, "更换成功，已为您重新提交");
                // Result code 101, rather than RESULT_OK, tells the caller that the withdrawal was
                // resubmitted.
                setResult(101);
                finish();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();

                ToastUtils.showLongToast(ChooseBankCardListActivity.this, "提现失败");
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    private void returnChosenCard(BankCard bankCard) {
        //创建Intent对象
        Intent intent = new Intent();
        // The caller reads the selected card from the bankCard extra.
        intent.putExtra("bankCard", bankCard);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        // intentType defaults to 0 when absent, which selects the return-card mode. The three
        // withdrawal extras are read only in mode 1.
        intentType = bundle.getInt("intentType", 0);
        if (intentType == 1) {
            recordId = bundle.getString("recordId");
            disableCardId = bundle.getString("disableCardId");
            cashType = bundle.getInt("cashType");

            LogUtils.log("recordId:" + recordId + " , disableCardId:" + disableCardId + " , cashType:" + cashType);
        }
    }

    @Override
    protected void loadData() {
        loadBankCards();
    }

    @Override
    protected void initListener() {
        addCardButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("选择银行卡", true);

        loadingLayout = findViewById(R.id.layout_loading);
        addCardButton = findViewById(R.id.button_add);
        addCardButton.setText("添加银行卡");
        addCardButton.setVisibility(View.GONE);
        addCardButton.setEnabled(false);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list when request 301 comes back with RESULT_OK.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            loadBankCards();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add:
                // Opens the bind-card flow and passes it the shared loading dialog.
                AgentNavigator.openBindCard(this, getLoadingDialog(), false);
                break;
            default:
        }
    }
}
