/*
 * Lists direct-invite trade commissions page by page in an XRecyclerView, with an optional
 * settlement-status filter. Every load goes through loadTradeList. The first load, the reload
 * view, a filter choice, pull-to-refresh and load-more all call it with flags that decide two
 * things: whether pageNum restarts at 1 or advances, and whether the full-screen loading view is
 * shown. The fields pageNum, settlementStatus, tradeList and tradeAdapter carry state between
 * calls: a first-page response replaces the list and adapter, and a later page appends to them.
 * Tapping an item opens a detail screen with that item's order number and settlement status.
 */
package com.mall.fanxun.view.profit.mall;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TradeRewardAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallTradeReward;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城交易-商城直邀交易返佣列表
 */
public class MallTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private XRecyclerView rvTradeList;
    private LinearLayout llLoading;
    private LinearLayout llReload;
    private TextView tvFilter;

    /**
     * Set only by a non-empty first-page response. Load-more appends to tradeList and redraws
     * through tradeAdapter, so it needs an earlier first page to have set both.
     */
    private TradeRewardAdapter tradeAdapter;
    private List<MallTradeReward> tradeList;
    /**
     * Number of the last requested page; it is advanced before a load-more request and stepped
     * back if that request fails.
     */
    private int pageNum = 1;

    /**
     * Empty means no filter, so no settlementStatus parameter is sent. Only showFilterDialog
     * changes it, to "", "0" or "1", and the value then applies to every later refresh and
     * load-more.
     */
    private String settlementStatus = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_list;
    }

    @Override
    protected void loadData() {
        loadTradeList(false, false);
    }

    @Override
    protected void initListener() {
        tvFilter.setOnClickListener(this);
        llReload.setOnClickListener(this);

        rvTradeList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1000 ms, then reloads page 1. Passing isPullRefresh as true keeps
                // the full-screen loading view hidden.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadTradeList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Passing isLoadMore as true advances pageNum instead of resetting it, and appends
                // the result rather than replacing the list.
                loadTradeList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_white),
                ContextCompat.getColor(this, R.color.color_333331), true);
        setTitleBar("直邀交易返佣", true);
        tvFilter = (TextView) findViewById(R.id.tv_functionName);
        tvFilter.setText("筛选");
        tvFilter.setTextColor(ContextCompat.getColor(this, R.color.color_999996));
        // Shown at start. The filter dialog is reached only by clicking this view.
        tvFilter.setVisibility(View.VISIBLE);

        llLoading = (LinearLayout) findViewById(R.id.ll_loadingParent);
        llReload = (LinearLayout) findViewById(R.id.ll_reload);
        rvTradeList = (XRecyclerView) findViewById(R.id.rv_tradeList);
        rvTradeList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {

        // Both cases reload from page 1 and show the full-screen loading view while the request
        // runs.
        switch (view.getId()) {
            case R.id.ll_reload:
                loadTradeList(false, false);
                break;

            case R.id.tv_functionName: //筛选
                showFilterDialog();
                break;
        }
    }

    /**
     * 显示筛选列表
     */
    private void showFilterDialog() {
        // The entry index arrives as which below: 0 clears the filter, 1 sets "0" and 2 sets "1".
        String[] filterArray = new String[]{"全部", "待结算", "已结算"};
        ArrayAdapter<CharSequence> itemsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filterArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setSingleChoiceItems(itemsAdapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                //全部
                                settlementStatus = "";
                                break;
                            case 1:
                                //待结算
                                settlementStatus = "0";
                                break;
                            case 2:
                                //已结算
                                settlementStatus = "1";
                                break;
                        }
                        // Any choice, including the one already active, dismisses the dialog and
                        // reloads from page 1 with the new filter.
                        loadTradeList(false, false);
                    }
                });
        builder.show();
    }

    /**
     * 交易列表
     *
     * @param isPullRefresh 是否刷新
     * @param isLoadMore    是否加载更多
     */
    private void loadTradeList(boolean isPullRefresh, boolean isLoadMore) {
        // The network check runs before pageNum changes, so a load-more without network leaves the
        // page number as it was. Both list indicators are ended so neither keeps spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            llLoading.setVisibility(View.GONE);
            rvTradeList.refreshComplete();
            rvTradeList.loadMoreComplete();
            return;
        }

        // Example: after page 1, load-more asks for page 2. Any other call resets to page 1 and
        // clears the no-more flag, so load-more works again after a refresh or filter change.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            rvTradeList.setNoMore(false);
        }

        // Each request asks for 50 items.
        int pageSize = 50;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // A blank filter leaves the parameter out, so the request carries no settlement condition.
        if (!ValidateUtils.isBlank(settlementStatus))
            params.put("settlementStatus", settlementStatus);

        ApiClient.getWithParams(this, "商城直邀交易返佣列表",
                "http://api.mall.example/service/profit/trade/reward", params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        // The indicators are ended first, so they stop whatever the response turns
                        // out to hold.
                        llLoading.setVisibility(View.GONE);
                        rvTradeList.refreshComplete();
                        rvTradeList.loadMoreComplete();

                        String result = response.getBody();
                        LogUtils.logInfo("商城直邀交易返佣列表返回结果：" + result);
                        ResultInfo info = ApiClient.parseResponse(MallTradeListActivity.this, result, false);
                        // A failed load-more steps pageNum back; from page 2 it returns to 1, so
                        // the next load-more asks for page 2 again.
                        if (!info.isOK()) {
                            if (isLoadMore)
                                pageNum--;
                            return;
                        }

                        JSONObject json = JsonUtils.toJsonObject(info.getData());
                        if (json == null)
                            return;

                        // The page's items are read from the list field of the data object.
                        List<MallTradeReward> tradeDataList = JsonUtils.parseArray(json.optString("list"), MallTradeReward[].class);
                        if (!isLoadMore) {
                            // A first page with items replaces tradeList and gets a fresh adapter
                            // and click listener; an empty first page hides the list instead.
                            if (!ValidateUtils.isListEmpty(tradeDataList)) {
                                tradeList = tradeDataList;
                                tradeAdapter = new TradeRewardAdapter(MallTradeListActivity.this, tradeList);
                                rvTradeList.setAdapter(tradeAdapter);
                                rvTradeList.setVisibility(View.VISIBLE);

                                tradeAdapter.setOnDetailClickListener(new TradeRewardAdapter.OnDetailClickListener() {
                                    @Override
                                    public void onDetailClick(int i) {
                                        // The index received is one past the list index, so 1
                                        // selects tradeList.get(0). Because tradeList is read at
                                        // click time, items appended by later pages are covered
                                        // too.
                                        MallTradeReward data = tradeList.get(i - 1);
                                        Intent intent = new Intent(MallTradeListActivity.this, MallTradeDetailActivity.class);
                                        // These extras use the same keys that
                                        // MallTradeDetailActivityBackup.initParams reads.
                                        intent.putExtra("orderNo", data.getOrderNo());
                                        intent.putExtra("settlementStatus", data.getSettlementStatus());
                                        MallTradeListActivity.this.startActivity(intent);
                                    }
                                });
                            } else {
                                rvTradeList.setVisibility(View.GONE);
                            }
                        } else {
                            // A later page with items is appended and redrawn; an empty later page
                            // marks the list as having no more data until a reset clears the flag.
                            if (!ValidateUtils.isListEmpty(tradeDataList)) {
                                tradeList.addAll(tradeDataList);
                                tradeAdapter.notifyDataSetChanged();
                            } else {
                                rvTradeList.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        llLoading.setVisibility(View.GONE);
                        rvTradeList.refreshComplete();
                        rvTradeList.loadMoreComplete();
                        // Same rollback as for a non-OK response, so a transport error on page 2
                        // also returns pageNum to 1.
                        if (isLoadMore)
                            pageNum--;
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        // Only a first, reload or filter load shows the full-screen loading view;
                        // refresh and load-more rely on the list's own indicators.
                        if (!isLoadMore && !isPullRefresh)
                            llLoading.setVisibility(View.VISIBLE);
                    }
                });
    }
}
