/*
 * Shows the agent's bound bank cards and switches between two states based on the server list.
 * loadCards fetches all cards in one request. If there are none it shows the bind prompt;
 * otherwise it fills the list and shows the unbind entry. Clicks start the bind flow through
 * AgentNavigator or open the unbind screen. Results for request codes 301 and 302 reload the list
 * on RESULT_OK, and 301 also refreshes the stored account.
 */
package com.mall.fanxun.view.mine.bankcard;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BankCardAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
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

import org.json.JSONObject;

/**
 * 我绑定的银行卡列表
 */
public class BankCardListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LinearLayout loadingView;
    /**
     * Visible only while at least one card is bound; a click opens the unbind screen.
     */
    private LinearLayout unbindLayout;
    /**
     * Bound to R.id.retry_view; it is shown when no card is bound, and a click starts the bind
     * flow.
     */
    private LinearLayout bindLayout;
    private RelativeLayout addCardLayout;

    private BankCardAdapter cardAdapter;
    private List<BankCard> cards;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    protected void loadData() {
        loadCards();
    }

    @Override
    protected void initListener() {
        unbindLayout.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_color_1),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("我的银行卡", true);

        addCardLayout = findViewById(R.id.add_card_layout);
        loadingView = findViewById(R.id.loading_view);
        unbindLayout = findViewById(R.id.undebind_layout);
        bindLayout = findViewById(R.id.retry_view);

        ImageView img = findViewById(R.id.header_img);
        img.setBackgroundResource(R.drawable.bg_mine_bankcard_list_header);

        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * 加载银行列表
     */
    private void loadCards() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        // Requests page 1 with a size of 10000, so a single request covers up to 10000 cards and
        // no paging is needed.
        params.put("pageSize", "10000");
        // Cards are looked up by the agent's phone number.
        params.put("account", AgentNavigator.getAgentPhone(this));
        ApiClient.getWithParams(this, "银行卡列表", "http://api.mall.example/polystone/personal/bank/card/list",
                params, new StringRequestListener() {
                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        loadingView.setVisibility(View.GONE);

                        String responseStr = response.body();
                        LogUtils.logInfo("银行卡列表返回结果：" + responseStr);

                        ResultInfo result = ApiClient.parseResponse(BankCardListActivity.this, responseStr, false);
                        // On a non-OK result or unparseable data the views keep their previous
                        // state; only the loading view has been hidden.
                        if (!result.isOK())
                            return;

                        JSONObject jsonObj = JsonUtils.toJsonObject(result.getData());
                        if (jsonObj == null)
                            return;

                        List<BankCard> itemList = JsonUtils.parseArray(jsonObj.optString("list"),
                                BankCard[].class);
                        // When the list is empty or missing, the adapter is cleared so cards from
                        // an earlier load do not remain under the bind prompt.
                        if (ValidateUtils.isListEmpty(itemList)) {
                            // 未绑定任何银行卡
                            bindLayout.setVisibility(View.VISIBLE);
                            unbindLayout.setVisibility(View.GONE);
                            recyclerView.setAdapter(null);
                        } else {
                            // 已经绑定了银行卡
                            bindLayout.setVisibility(View.GONE);
                            unbindLayout.setVisibility(View.VISIBLE);

                            cards = itemList;
                            cardAdapter = new BankCardAdapter(BankCardListActivity.this, cards);
                            recyclerView.setAdapter(cardAdapter);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        // An error only hides the loading view; the previous card state stays on
                        // screen.
                        loadingView.setVisibility(View.GONE);
                    }


                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes reload on RESULT_OK, and 301, which the inline comment marks as a successful
        // bind, also calls refreshAccount. Other result codes leave the screen unchanged.
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                // 绑定成功
                loadCards();
                AgentNavigator.refreshAccount(this);
            }
        } else if (requestCode == 302) {
            if (resultCode == RESULT_OK) {
                loadCards();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both bind entries call openBindCard and differ only in the boolean flag: false from
            // the add-card row, true from the empty-state prompt.
            case R.id.add_card_layout:
                // 绑定新的银行卡
                AgentNavigator.openBindCard(this, getLoadingDialog(), false);
                break;
            // Started with 302, so onActivityResult reloads the list after cards are unbound.
            case R.id.undebind_layout:
                // 解绑银行卡
                Intent intent = new Intent(this, UnbindBankCardListActivity.class);
                startActivityForResult(intent, 302);
                break;
            case R.id.retry_view:
                // 绑定新的银行卡
                AgentNavigator.openBindCard(this, getLoadingDialog(), true);
                break;
        }
    }
}
