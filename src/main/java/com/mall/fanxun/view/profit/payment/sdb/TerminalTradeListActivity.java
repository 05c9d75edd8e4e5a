/*
 * Shows a paged list of terminal trade details, 50 per page. loadData requests page 1. Refresh,
 * scrolling to the end and the reload button all call loadList, which sets pageNum before sending.
 * Its callbacks either install a new adapter over tradeList or append to it. No other filter is
 * sent. initView has to have found the views before initListener or loadList run.
 */
package com.mall.fanxun.view.profit.payment.sdb;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TradeListAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;
import app.util.NetworkUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalTrade;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 终端交易列表
 */
public class TerminalTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout loadingView, reloadButton;
    private XRecyclerView recyclerView;
    private TradeListAdapter adapter;
    private List<TerminalTrade> tradeList;
    /**
     * Page number of the last request that did not fail, reset to 1 by every load that is not load-more.
     */
    private int pageNum = 1;

    /**
     * 获取终端交易列表
     */
    private void loadList(final boolean isRefresh, final boolean isLoadMore) {
        // When offline, the request is skipped and the loading view and both list indicators are
        // stopped so nothing keeps spinning.
        if(!NetworkUtils.isNetworkConnected(TerminalTradeListActivity.this)) {
            ToastUtils.show(TerminalTradeListActivity.this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Load-more asks for pageNum + 1. Other calls return to page 1 and clear the end-of-list
        // flag set by an earlier empty page.
        if(isLoadMore) {
            ++ pageNum;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "终端交易列表", "http://api.shop.example/polystone/profit/agent/trade/detail/list",
                params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        String responseBody = response.body();
                        LogUtils.log("终端交易列表返回结果：" + responseBody);
                        ResultInfo mResultInfo = ApiClient.parseResponse(TerminalTradeListActivity.this, responseBody, false);
                        // A rejected load-more gives the page back. For example, pageNum 5 returns
                        // to 4, so the next scroll retries page 5.
                        if(!mResultInfo.isOK()) {
                            if(isLoadMore) {
                                -- pageNum;
                            }
                            return;
                        }
                        JSONObject object = JsonUtils.toJSONObject(mResultInfo.getData());
                        if(object == null) {
                            return;
                        }
                        List<TerminalTrade> tradeLists = JsonUtils.toList(object.optString("list"), TerminalTrade[].class);
                        // The first page replaces tradeList and the adapter; an empty result hides
                        // the list instead of showing it blank.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isEmptyList(tradeLists)) {
                                tradeList = tradeLists;
                                adapter = new TradeListAdapter(TerminalTradeListActivity.this, tradeList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // Later pages append to the list the adapter already holds, so
                            // notifying it is enough. An empty page stops further load-more.
                            if (!ValidateUtils.isEmptyList(tradeLists)) {
                                tradeList.addAll(tradeLists);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        //在网络请求前显示加载视图
                        if (!isLoadMore && !isRefresh) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        // Error path: restore the page for load-more, then stop every indicator.
                        if(isLoadMore) {
                            -- pageNum;
                        }
                        loadingView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activationlist_layout;
    }

    @Override
    protected void loadData() {
        loadList(false, false);
    }

    @Override
    protected void initListener() {
        reloadButton.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 after a one-second delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_f5), ContextCompat.getColor(this, R.color.color_333333), true);
        setTitleBar("交易明细", true);
        loadingView = (LinearLayout) findViewById(R.id.loading_lin_view);
        reloadButton = (LinearLayout) findViewById(R.id.loading_lin_reload);
        recyclerView = (XRecyclerView) findViewById(R.id.activation_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_lin_reload:
                // Reload restarts from page 1 and shows the full loading view.
                loadList(false, false);
                break;
            default:
                break;
        }
    }
}
