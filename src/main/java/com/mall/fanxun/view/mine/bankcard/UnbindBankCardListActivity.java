/*
 * Loads the agent's bank cards in one large page, shows them in a list, and lets the user pick one
 * to unbind. The list request callback stores the parsed cards in a field and builds the adapter.
 * The item click handler later reads that same field by position. A tap opens a confirmation
 * dialog, and only its positive button sends the delete request for that card. On success the
 * screen returns RESULT_OK to its caller and closes.
 */
package com.mall.fanxun.view.mine.bankcard;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BankCardAdapter3;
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

import org.json.JSONObject;

import dialog.AlertDialogBuilder;

/**
 * 解绑银行卡列表界面
 */

public class UnbindBankCardListActivity extends BaseAppCompatActivity {
    /**
     * Visible only while the list request is running; the list callbacks hide it again on both
     * error and response.
     */
    private LinearLayout progressLayout;
    private RecyclerView recyclerView;

    /**
     * Set only after a non-empty list is parsed. Item clicks index into it by adapter position, so
     * it must be the same list instance handed to the adapter.
     */
    private List<BankCard> bankCards;
    private BankCardAdapter3 adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.bank_card_list3;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(
                this, R.color.c_white), ContextCompat.getColor(this, R.color.c_333333), true);
        setTitleBar("解绑银行卡", true);

        progressLayout = (LinearLayout) findViewById(R.id.ll_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        loadBankCards();
    }

    /**
     * Requests page 1 with a page size of 10000, so a single request brings back up to 10000 cards
     * and no later page is ever fetched.
     */
    private void loadBankCards() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "10000");
        params.put("account", AgentNavigator.getAgentPhone(this));

        ApiClient.getWithParams(this, "银行卡列表", "https://api.shop.example/polystone/personal/bank/card/list", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void parser(HttpResponse<String> response) {
                progressLayout.setVisibility(View.GONE);

                String result = response.getBody();
                LogUtils.logInfo("银行卡列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(UnbindBankCardListActivity.this, result, false);

                // A non-OK result returns here without a toast, leaving the list and any earlier
                // adapter as they were.
                if (!resultInfo.isOK()) {
                    return;
                }

                // Any exception from JSON parsing or adapter setup is caught and only printed, so
                // a malformed body leaves the screen without a list.
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo.getData());
                    List<BankCard> bankCards = JsonUtils.parseArray(jsonObject.optString("list"), BankCard[].class);
                    // Returning on an empty list skips adapter creation, so the RecyclerView keeps
                    // no adapter and the bankCards field keeps its earlier value, which is null on
                    // the first load.
                    if (ValidateUtils.isListEmpty(bankCards)) {
                        return;
                    }
                    // The field and the adapter get the same list, so a tap at position 2 reads
                    // the card the adapter shows in row 2.
                    UnbindBankCardListActivity.this.bankCards = bankCards;
                    adapter = new BankCardAdapter3(UnbindBankCardListActivity.this, bankCards);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Captured as final so the dialog's confirm callback unbinds exactly
                            // the card that was tapped.
                            final BankCard bankCard = UnbindBankCardListActivity.this.bankCards.get(position);
                            new AlertDialogBuilder(UnbindBankCardListActivity.this)
                                    .setMessage("请确认是否解除绑定银行卡", true)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            unbindCard(bankCard);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解绑银行卡
     */
    private void unbindCard(BankCard bankCard) {
        Map<String, String> params = new HashMap<>();
        // The server is given the card's getCardId value under the key bindId.
        params.put("bindId", bankCard.getCardId());

        ApiClient.deleteWithParams(this, "解绑银行卡", "https://api.shop.example/polystone/personal/bank/unbind", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();

                String result = response.getBody();
                LogUtils.logInfo("解绑银行卡返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(UnbindBankCardListActivity.this, result, false);

                // Falls back to 解绑失败 when the server's error message is blank, so the user always
                // sees some text.
                if (!resultInfo.isOK()) {
                    String msg = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "解绑失败" : resultInfo.getErrorMsg();
                    ToastUtils.showLongToast(UnbindBankCardListActivity.this, msg);
                    return;
                }

                ToastUtils.showLongToast(UnbindBankCardListActivity.this, "解绑成功");

                // The list is not reloaded here; the screen finishes and reports RESULT_OK,
                // leaving any refresh to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
