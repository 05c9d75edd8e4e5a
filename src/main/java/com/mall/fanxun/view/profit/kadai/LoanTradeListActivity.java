/*
 * Lists loan orders as trade details in a pull-to-refresh XRecyclerView. Every request asks for 50
 * rows and sends state set to "0". loadList handles the first load, retry, pull-to-refresh and
 * load-more, using pageNum as the shared cursor. A rejected or failed load-more rolls the cursor
 * back. A first page replaces the list and adapter; later pages are appended. Tapping a row opens
 * LoanOrderDetailActivity with that order's id and proportions type.
 */
package com.mall.fanxun.view.profit.kadai;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.LoanOrderAdapter3;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanOrder;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.business.kadai.LoanOrderDetailActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

import org.json.JSONObject;

/**
 * 交易明细
 */
public class LoanTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * One-based number of the last requested page. It is reset to 1 by every call except
     * load-more.
     */
    private int pageNum = 1;

    /**
     * Backing list shared with the adapter, so appending to it and calling notifyDataSetChanged
     * displays the new rows.
     */
    private List<LoanOrder> orders;
    private LoanOrderAdapter3 adapter;

    // views
    private XRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    /**
     * 获取贷款订单列表
     * @param refresh 是否下拉刷新
     * @param loadMore 是否加载更多
     */
    private void loadList(boolean refresh, boolean loadMore) {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(LoanTradeListActivity.this)) {
            // No request is made offline and pageNum is not touched. Both pull indicators are
            // ended so the list is not left spinning.
            ToastUtils.showShortToast(LoanTradeListActivity.this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // After page 3, for instance, a load-more requests page 4, while a refresh resets to 1 and
        // re-enables further loading.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        // This filter value is sent unchanged with every page of the request.
        params.put("state", "0");

        String url = "https://api.shop.example/polystone/business/loan/order/list";
        ApiClient.getWithParams(LoanTradeListActivity.this, "订单列表", url, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> stringHttpResponse) {
                // Indicators are stopped first so they end even when the result is rejected or
                // carries no data object.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = stringHttpResponse.getBody();
                LogUtils.logInfo("订单列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(LoanTradeListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // Undoing the increment makes the next load-more ask for the same page: a
                    // rejected page 4 sets pageNum back to 3, and the next attempt requests 4
                    // again.
                    if (loadMore) pageNum--;
                    return;
                }

                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) return;

                List<LoanOrder> datas = JsonUtils.parseArray(jsonObject.optString("list"), LoanOrder[].class);

                if (!loadMore) {
                    if (!ValidateUtils.isListEmpty(datas)) {
                        // A non-empty first page replaces the list and creates a new adapter. An
                        // empty one hides the list view instead.
                        orders = datas;
                        adapter = new LoanOrderAdapter3(LoanTradeListActivity.this, orders);
                        recyclerView.setAdapter(adapter);

                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Positions are offset by one from list indices, so position 1 is
                                // the first order.
                                LoanOrder data = orders.get(position - 1);

                                // 跳转详情页
                                Intent intent = new Intent(LoanTradeListActivity.this, LoanOrderDetailActivity.class);
                                intent.putExtra("orderId", data.getOrderId());
                                // Both values come from the tapped row and are handed to the
                                // detail screen as extras.
                                intent.putExtra("proportionsType", data.getProportionsType());
                                startActivity(intent);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(datas)) {
                        orders.addAll(datas);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page sets no-more. It is cleared again only by a
                        // first-page load.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                // Only the first load and retry show the full-screen loading view. Refresh and
                // load-more use the list's built-in indicators.
                if (loadMore || refresh) {
                    // 刷新，加载更多请求
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpResponse<String> stringHttpResponse) {
                // Mirrors the rejected-result rollback so a failed page can be fetched again.
                if (loadMore) pageNum--;
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void loadData() {
        // 获取列表
        loadList(false, false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh is posted 1000 ms later on a Handler for the current thread, so the
                // pull header stays visible at least that long before page 1 is reloaded.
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
        setStatusBar(ContextCompat.getColor(LoanTradeListActivity.this, R.color.color_fac961),
                ContextCompat.getColor(LoanTradeListActivity.this, R.color.color_f4f4f4), true);
        setTitleBar("交易明细", true);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        retryLayout = (LinearLayout) findViewById(R.id.ll_retry);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_orderList);
        recyclerView.setLayoutManager(new LinearLayoutManager(LoanTradeListActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_retry:
                // Retry restarts from page 1 and shows the full-screen loading view, like the
                // initial load.
                loadList(false, false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_order_pull_list;
    }

}
