/*
 * Drives the earnings screen: on every resume it fetches membership level, account balances and
 * profit totals, and fills the text views with server values, or with zero text when the user is
 * signed out or a request fails. Membership decides the layout. showVipState either hides the
 * content area and empties the goods list, or shows it and reloads a paged list of VIP gift goods
 * into an XRecyclerView whose adapter shares the goodsList instance. Withdrawal is a chain of
 * three requests (trade-password check, bank card list, withdraw config) that share one loading
 * dialog, and it reads the balance back from balanceText. pageIndex is the paging state shared by
 * refresh, load-more and their failure rollbacks.
 */
package com.mall.fanxun.view.profit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.AccountInfo;
import com.mall.fanxun.entity.BankCard;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.ProfitAll;
import com.mall.fanxun.entity.ProfitAllItem;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.VipInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mine.BalanceInfoListActivity;
import com.mall.fanxun.view.mine.setting.ModTradePswActivity;
import com.mall.fanxun.view.mine.withdraw.WithdrawConfirmActivity;
import com.mall.fanxun.view.profit.mall.MallTeamTradeListActivity;
import com.mall.fanxun.view.profit.mall.MallTradeListActivity;
import com.mall.fanxun.view.profit.mall.MallTrainListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.SpannedGoodsAdapter;
import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import listener.OnItemClickListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import org.json.JSONObject;

/**
 * 我要赚钱
 */
public class ProfitActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private ImageView iconImage, bannerImage;
    private TextView balanceEntry;
    private TextView balanceText, commissionText, withdrawnText, toWithdrawText;
    private TextView inviteTotalText, inviteTodayText, tradeTotalText, tradeTodayText, teamTotalText, teamTodayText;
    private RelativeLayout trainLayout, tradeLayout, teamTradeLayout;
    private TextView withdrawButton;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout, refreshLayout;
    private RelativeLayout vipPromptLayout, noVipLayout;
    private TextView vipPromptText, noVipText;

    private XRecyclerView goodsRecyclerView;
    /**
     * Backing list handed to goodsAdapter in initGoodsAdapter; the code mutates this same instance
     * in place and then calls notifyDataSetChanged rather than handing the adapter a new list.
     */
    private List<MallGoods> goodsList;
    private SpannedGoodsAdapter goodsAdapter;
    /**
     * One-based number of the last requested goods page; reset to 1 on refresh, raised before a
     * load-more request and stepped back when that request fails or returns non-OK.
     */
    private int pageIndex = 1;

    /**
     * Read in initParams and onKeyDown; decides whether back navigation is allowed from this
     * screen.
     */
    private boolean canClickBack = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit;
    }

    @Override
    protected void initView() {
        iconImage = (ImageView) findViewById(R.id.icon_img);
        bannerImage = (ImageView) findViewById(R.id.icon_bg_img);
        setStatusBarView(iconImage, -2, -2, true);
        setStatusBarView(bannerImage, ContextCompat.getColor(this, R.color.profit_top_start),
                ContextCompat.getColor(this, R.color.profit_top_end), true);

        //收益
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        balanceEntry = (TextView) findViewById(R.id.balance_entry_text);
        withdrawButton = (TextView) findViewById(R.id.withdraw_button_text);
        balanceText = (TextView) findViewById(R.id.balance_text);
        commissionText = (TextView) findViewById(R.id.commission_text);
        toWithdrawText = (TextView) findViewById(R.id.to_withdraw_text);
        withdrawnText = (TextView) findViewById(R.id.withdrawn_text);
        inviteTotalText = (TextView) findViewById(R.id.total_invite_text);
        inviteTodayText = (TextView) findViewById(R.id.today_invite_text);
        tradeTotalText = (TextView) findViewById(R.id.total_trade_text);
        tradeTodayText = (TextView) findViewById(R.id.today_trade_text);
        teamTotalText = (TextView) findViewById(R.id.total_team_text);
        teamTodayText = (TextView) findViewById(R.id.today_team_text);
        trainLayout = (RelativeLayout) findViewById(R.id.train_layout);
        tradeLayout = (RelativeLayout) findViewById(R.id.trade_layout);
        teamTradeLayout = (RelativeLayout) findViewById(R.id.team_trade_layout);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        // Content starts visible; showVipState later hides it for members and shows it again for
        // non-members.
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);

        vipPromptLayout = (RelativeLayout) findViewById(R.id.vip_prompt_layout);
        vipPromptText = (TextView) findViewById(R.id.vip_prompt_text);
        noVipLayout = (RelativeLayout) findViewById(R.id.no_vip_layout);
        noVipText = (TextView) findViewById(R.id.no_vip_text);

        //会员礼包商品
        goodsRecyclerView = (XRecyclerView) findViewById(R.id.goods_list_layout);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setBackgroundColor(Color.parseColor("#f36539"));
        // Despite its name this is a list header, not an empty view: it is inflated without
        // attaching and then added above the goods rows.
        View emptyView = getLayoutInflater().inflate(R.layout.list_header_layout_profit, goodsRecyclerView, false);

        ImageView image = (ImageView) emptyView.findViewById(R.id.content_image);
        image.setImageResource(R.drawable.img_goods_household);
        goodsRecyclerView.addHeaderView(emptyView);
    }

    @Override
    protected void initParams() {
        // A missing extra means false, which is the root-screen mode: the back control is hidden
        // and the activity is pushed onto AgentNavigator.activityStack.
        canClickBack = getIntent().getBooleanExtra("canClickBack", false);
        if (canClickBack) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
            AgentNavigator.activityStack.add(this);
        }

        //初始化商品
        initGoodsAdapter();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        balanceEntry.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        trainLayout.setOnClickListener(this);
        tradeLayout.setOnClickListener(this);
        teamTradeLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);

        // Pull-to-refresh waits one second and then reloads page one silently, so emptyLayout is
        // not shown; load-more asks for the next page.
        goodsRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() { //1秒后执行
                    @Override
                    public void run() {
                        loadVipGoods(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadVipGoods(false, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every navigation target except back and refresh first passes
        // AgentNavigator.checkLoggedIn, and nothing is started here when it returns false.
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.balance_entry_text:
                if (AgentNavigator.checkLoggedIn(this)) {
                    Intent intent = new Intent(this, BalanceInfoListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.train_layout:
                if (AgentNavigator.checkLoggedIn(this)) {
                    Intent intent = new Intent(this, MallTrainListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.trade_layout:
                if (AgentNavigator.checkLoggedIn(this)) {
                    Intent intent = new Intent(this, MallTradeListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.team_trade_layout:
                if (AgentNavigator.checkLoggedIn(this)) {
                    Intent intent = new Intent(this, MallTeamTradeListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.withdraw_button_text:
                if (AgentNavigator.checkLoggedIn(this)) {
                    //防止重复点击，1秒后恢复
                    withdrawButton.setEnabled(false);
                    withdrawButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            withdrawButton.setEnabled(true);
                        }
                    }, 1000);
                    // The timer re-enables the button after one second, independently of whether
                    // the request chain has finished.
                    checkTradePassword();
                }
                break;
            case R.id.refresh_layout:
                // The retry tap is a non-silent first-page load, so emptyLayout is shown while the
                // request runs.
                loadVipGoods(false, false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits: with canClickBack false, super.onKeyDown is never called and false is
        // returned for every key, so the default back-key handling does not close this screen.
        return canClickBack && super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // All three requests run on every resume, so returning from the withdraw, login or card
        // screens refreshes balances, totals and membership. For non-members, showVipState also
        // reloads goods page one.
        super.onResume();

        //会员信息
        loadVipInfo();
        //账户信息
        loadAccountInfo();
        //总收益
        loadProfitAll();
    }

    //检查交易密码是否已设置
    private void checkTradePassword() {
        // First link of the withdraw chain. onStart shows the loading dialog, and each failing
        // exit dismisses it; on success it is left open for loadBankCards.
        ApiClient.getWithParams(this, "检查是否设置交易密码", "http://api.shop.example/polystone/personal/trade/pwd/check", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultJson = response.body();
                LogUtils.log("检查是否设置交易密码返回结果：" + resultJson);

                ResultInfo resultInfo = ApiClient.parseResponse(ProfitActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                    return;
                }
                String data = resultInfo.getData();
                // Only the exact string "true" counts as having a trade password; any other value,
                // including null, opens the prompt to set one.
                if ("true".equals(data)) {
                    // The dialog stays up here; loadBankCards shows it again at its own start, and
                    // openWithdrawConfirm dismisses it later.
                    loadBankCards();
                } else {
                    dismissLoadingDialog();
                    new AlertDialogBuilder(ProfitActivity.this).setTitle("提示")
                            .setMessage("您还未设置交易密码", true)
                            .setPositiveButton("去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ProfitActivity.this, ModTradePswActivity.class);
                                    // The setup screen receives the stored agent phone under the
                                    // phone extra.
                                    intent.putExtra("phone", AgentNavigator.getAgentPhone(ProfitActivity.this));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    //银行卡列表
    private void loadBankCards() {
        // Only the first page of up to 10 cards is requested; it is used solely to test whether
        // any card is bound.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "10");

        //添加参数
        params.put("account", AgentNavigator.getAgentPhone(this));
        ApiClient.getWithParams(this, "银行卡列表", "http://api.shop.example/polystone/personal/bank/card/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultJson = response.body();
                LogUtils.log("银行卡列表返回结果：" + resultJson);

                ResultInfo resultInfo = ApiClient.parseResponse(ProfitActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                    return;
                }

                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                if (json == null) {
                    dismissLoadingDialog();
                    return;
                }
                List<BankCard> bankCards = JsonUtils.toList(json.optString("list"), BankCard[].class);
                // The balance is parsed from the on-screen text written by showAccountInfo, not
                // from a server response. When no account data was loaded that text is "0.00",
                // which parses to 0 and ends here with the insufficient-balance toast. This check
                // runs only after the card list has arrived.
                double balance = Double.parseDouble(balanceText.getText().toString());
                if (balance <= 0) {
                    dismissLoadingDialog();
                    ToastUtils.show(ProfitActivity.this, "余额不足");
                    return;
                }
                if (ValidateUtils.isListEmpty(bankCards)) {
                    ToastUtils.show(ProfitActivity.this, "请先绑定银行卡");
                    // The loading dialog is handed to openBindCard instead of being dismissed
                    // here.
                    AgentNavigator.openBindCard(ProfitActivity.this, getLoadingDialog(), true);
                } else {
                    // The parsed balance travels into the config request and from there into the
                    // confirm screen's bundle.
                    openWithdrawConfirm(balance);
                }
            }
            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    //提现
    private void openWithdrawConfirm(final double balance) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "withdraw.setting");
        // Fetches the withdraw.setting config entry. On success the dialog is dismissed before
        // parsing, so the early returns below need no dismiss of their own.
        ApiClient.getWithParams(this, "提现配置", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();

                String resultJson = response.body();
                LogUtils.log("提现配置返回结果：" + resultJson);

                ResultInfo resultInfo = ApiClient.parseResponse(ProfitActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                if (json == null) {
                    return;
                }

                // Each optDouble falls back to 0 when its key is missing or not numeric, so an
                // incomplete config still opens the confirm screen with zero limits and fees.
                double minBalance = json.optDouble("min", 0);   //单笔最小提现金额
                double maxBalance = json.optDouble("onceLimit", 0); //单笔最大提现金额
                double withdrawFeeRate = json.optDouble("feeRate", 0);   //提现费用率
                double withdrawFeeAmt = json.optDouble("feeAmt", 0);    //单笔提现费用
                String withdrawDesc = json.optString("desc", "");   //描述

                Intent intent = new Intent(ProfitActivity.this, WithdrawConfirmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("balance", balance);
                bundle.putDouble("withdrawMin", minBalance);
                bundle.putDouble("withdrawMax", maxBalance);
                bundle.putDouble("withdrawFeeRate", withdrawFeeRate);
                bundle.putDouble("withdrawFeeAmt", withdrawFeeAmt);
                bundle.putString("withdrawDesc", withdrawDesc);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    //账户信息
    private void loadAccountInfo() {
        // Signed-out users get zeroed figures without a request, and a failed or non-OK response
        // writes the same zero text. If fromJson yields null, showAccountInfo's null branch also
        // writes zeros. No onStart is given, so no loading dialog appears.
        if (!AgentNavigator.isLoggedIn(this)) {
            showAccountInfo(null);
            return;
        }
        ApiClient.getWithParams(this, "账户信息", "http://api.shop.example/polystone/acct/money/get", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultJson = response.body();
                LogUtils.log("账户信息返回结果：" + resultJson);

                ResultInfo resultInfo = ApiClient.parseResponse(ProfitActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    showAccountInfo(null);
                    return;
                }

                AccountInfo accountInfo = JsonUtils.fromJson(resultInfo.getData(), AccountInfo.class);
                showAccountInfo(accountInfo);
            }
            @Override
            public void onError(HttpResponse<String> response) {
                showAccountInfo(null);
            }
        });
    }

    //总收益
    private void loadProfitAll() {
        // Follows the same pattern as loadAccountInfo: signed out, failed, non-OK or unparsable
        // data all fall back to the all-zero profit text.
        if (!AgentNavigator.isLoggedIn(this)) {
            showProfitAll(null);
            return;
        }
        ApiClient.getWithParams(this, "总收益", "http://api.shop.example/polystone/profit/all/reward", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultJson = response.body();
                LogUtils.log("总收益返回结果：" + resultJson);

                ResultInfo resultInfo = ApiClient.parseResponse(ProfitActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    showProfitAll(null);
                    return;
                }

                ProfitAll profitAll = JsonUtils.fromJson(resultInfo.getData(), ProfitAll.class);
                if (profitAll == null) {
                    showProfitAll(null);
                    return;
                }
                showProfitAll(profitAll);
            }
            @Override
            public void onError(HttpResponse<String> response) {
                showProfitAll(null);
            }
        });
    }

    //会员礼包列表
    private void loadVipGoods(final boolean silent, final boolean loadMore) {
        // Without a network the request is skipped and pageIndex is left as it was. Both the
        // refresh and the load-more indicators are completed so neither is left active.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            emptyLayout.setVisibility(View.GONE);
            goodsRecyclerView.refreshComplete();
            goodsRecyclerView.loadMoreComplete();
            return;
        }
        // Example: after pages 1 and 2, load-more sets pageIndex to 3 before the request. If that
        // request fails or returns non-OK it is stepped back to 2, so the next load-more asks for
        // page 3 again. A refresh always restarts at 1 and clears the no-more flag.
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            goodsRecyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        // Each page holds up to 50 goods.
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "会员大礼包列表", "http://api.shop.example/polystone/mall/vip/goods/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Indicators are completed before parsing, so every early return below still
                // leaves the list idle.
                emptyLayout.setVisibility(View.GONE);
                goodsRecyclerView.refreshComplete();
                goodsRecyclerView.loadMoreComplete();

                String resultJson = response.body();
                LogUtils.logLong("会员大礼包列表返回结果：" + resultJson);

                ResultInfo resultInfo = ApiClient.parseResponse(ProfitActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    if (loadMore) {
                        pageIndex--;
                    }
                    return;
                }

                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                if (json == null) {
                    return;
                }
                List<MallGoods> firstGoodsList = JsonUtils.toList(json.optString("list"), MallGoods[].class);
                // A refresh replaces the whole list; an empty first page hides the recycler view
                // itself, header included.
                if (!loadMore) {   //刷新
                    goodsList.clear();
                    if (!ValidateUtils.isListEmpty(firstGoodsList)) {
                        goodsList.addAll(firstGoodsList);
                        goodsRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        //无数据时隐藏列表
                        goodsRecyclerView.setVisibility(View.GONE);
                    }
                    goodsAdapter.notifyDataSetChanged();
                } else {   //加载更多
                    // Load-more appends. An empty page marks the list as having no more pages
                    // until the next refresh calls setNoMore(false).
                    if (!ValidateUtils.isListEmpty(firstGoodsList)) {
                        goodsList.addAll(firstGoodsList);
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        goodsRecyclerView.setNoMore(true);
                    }
                }
            }
            @Override
            public void onError(HttpResponse<String> response) {
                if (loadMore) {
                    pageIndex--;
                }
                emptyLayout.setVisibility(View.GONE);
                goodsRecyclerView.refreshComplete();
                goodsRecyclerView.loadMoreComplete();
            }
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // emptyLayout is shown only for a visible first-page load such as the retry tap.
                // Silent reloads and load-more leave it hidden, and every completion path hides it
                // again.
                if (!loadMore && !silent) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //会员等级信息
    private void loadVipInfo() {
        // Signed-out users go through the member branch of showVipState, which hides the content
        // and empties the goods list. A non-OK response or unparsable data returns without
        // changing the layout.
        if (!AgentNavigator.isLoggedIn(this)) {
            showVipState(true);
            return;
        }
        ApiClient.getWithParams(this, "会员信息", "http://api.shop.example/polystone/acct/vip/info", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultJson = response.body();
                LogUtils.log("会员信息返回结果：" + resultJson);

                ResultInfo resultInfo = ApiClient.parseResponse(ProfitActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                VipInfo vipInfo = JsonUtils.fromJson(resultInfo.getData(), VipInfo.class);
                if (vipInfo == null) {
                    return;
                }

                //Lv>0为会员
                showVipState(vipInfo.getLv() > 0);
            }
        });
    }

    private void initGoodsAdapter() {
        // Runs once from initParams. loadVipGoods and showVipState dereference goodsList and
        // goodsAdapter, so this must have run before either of them.
        goodsList = new ArrayList<>();
        goodsAdapter = new SpannedGoodsAdapter(this, goodsList);
        goodsRecyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //减去刷新头与头部视图
                AgentNavigator.openMallGoodsDetail(ProfitActivity.this, getLoadingDialog(), goodsList.get(position - 2).getId(), false, false, false);
            }
        });
    }

    //设置VIP状态
    private void showVipState(boolean isVip) {
        // Member branch: hides the content area, drops any loaded goods, clears and hides the
        // non-member notice, then loads the top notice into the member prompt.
        if (isVip) {
            contentLayout.setVisibility(View.GONE);
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            noVipText.setText("");
            noVipLayout.setVisibility(View.GONE);
            AgentNavigator.loadTopNotice(this, vipPromptLayout, vipPromptText, "3");
        } else {
            // Non-member branch: shows the content, reloads goods page one silently, clears and
            // hides the member prompt, and loads the same notice into the non-member bar. Because
            // onResume reaches here on every resume, the goods list is refetched each time.
            contentLayout.setVisibility(View.VISIBLE);
            loadVipGoods(true, false);
            vipPromptText.setText("");
            vipPromptLayout.setVisibility(View.GONE);
            AgentNavigator.loadTopNotice(this, noVipLayout, noVipText, "3");
        }
    }

    //显示总收益数据
    private void showProfitAll(ProfitAll profitAll) {
        // Each of the three sections falls back to zero text on its own. A response with only
        // trade data, for example, shows trade totals and zeros for invite and team.
        if (profitAll != null) {
            //推荐奖励
            ProfitAllItem invite = profitAll.getInvite();
            if (invite != null) {
                // The total gets the label prefix and unit suffix, while today's value is shown
                // without either.
                inviteTotalText.setText(String.valueOf("总收益：" + NumberFormatter.formatDecimal(invite.getTotal(), 2) + "元"));
                inviteTodayText.setText(NumberFormatter.formatDecimal(invite.getToday(), 2));
            } else {
                inviteTotalText.setText("总收益：0.00元");
                inviteTodayText.setText("0.00");
            }
            //交易收益
            ProfitAllItem trade = profitAll.getTrade();
            if (trade != null) {
                tradeTotalText.setText(String.valueOf("总收益：" + NumberFormatter.formatDecimal(trade.getTotal(), 2) + "元"));
                tradeTodayText.setText(NumberFormatter.formatDecimal(trade.getToday(), 2));
            } else {
                tradeTotalText.setText("总收益：0.00元");
                tradeTodayText.setText("0.00");
            }
            //团队奖励
            ProfitAllItem team = profitAll.getTeam();
            if (team != null) {
                teamTotalText.setText(String.valueOf("总收益：" + NumberFormatter.formatDecimal(team.getTotal(), 2) + "元"));
                teamTodayText.setText(NumberFormatter.formatDecimal(team.getToday(), 2));
            } else {
                teamTotalText.setText("总收益：0.00元");
                teamTodayText.setText("0.00");
            }
        } else {
            inviteTotalText.setText("总收益：0.00元");
            inviteTodayText.setText("0.00");
            tradeTotalText.setText("总收益：0.00元");
            tradeTodayText.setText("0.00");
            teamTotalText.setText("总收益：0.00元");
            teamTodayText.setText("0.00");
        }
    }

    //余额数据
    private void showAccountInfo(AccountInfo accountInfo) {
        if (accountInfo != null) {
            // loadBankCards later parses this text with Double.parseDouble, so it holds only the
            // formatted number with no label or unit.
            balanceText.setText(NumberFormatter.formatDecimal(accountInfo.getBalance(), 2));   //可提现余额
            // The three commission parts are added as doubles before formatting; for example, 10 +
            // 5 + 2.5 is formatted once as 17.5.
            commissionText.setText(NumberFormatter.formatDecimal(accountInfo.getOrderCommission() + accountInfo.getInviteReward() + accountInfo.getTeamCommission(), 2));    //订单佣金+邀请奖励+团队佣金
            withdrawnText.setText(NumberFormatter.formatDecimal(accountInfo.getWithdrawMoney(), 2));
            toWithdrawText.setText(NumberFormatter.formatDecimal(accountInfo.getToWithdraw(), 2));
        } else {
            // Zero text is written for signed-out and failed loads. "0.00" also blocks withdrawal,
            // since loadBankCards treats a parsed 0 as insufficient balance.
            balanceText.setText("0.00");
            commissionText.setText("0.00");
            withdrawnText.setText("0.00");
            toWithdrawText.setText("0.00");
        }
    }
}
