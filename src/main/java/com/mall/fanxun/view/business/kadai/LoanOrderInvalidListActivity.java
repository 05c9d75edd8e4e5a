/*
 * Loads a paged list of loan orders from the order-list endpoint, always sending the state value
 * "-1". The user can pull to refresh, scroll to load more, retry after a failure, or tap an order
 * to open its detail screen. Every load goes through loadOrders, which loadData, the reload view
 * and the refresh listener call with flags that choose a first-page load or a next-page load. The
 * fields page, orders and adapter are shared between calls: a first-page load replaces the list
 * and adapter, while a next-page load appends to the same list and relies on a first page having
 * set orders and adapter. initView must bind the views before any load runs, since every path
 * touches them.
 */
package com.mall.fanxun.view.business.kadai;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.LoanOrderAdapter;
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
import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoanOrderInvalidListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;

    private XRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout reloadLayout;

    private LoanOrderAdapter adapter;
    /**
     * Backing list handed to the adapter; next-page results are appended into this same instance,
     * so the adapter shows them after notifyDataSetChanged.
     */
    private List<LoanOrder> orders;
    /**
     * One-based page number sent as pageNum; it is reset to 1 for first-page loads and moved
     * forward or back by one for next-page loads.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_order_invalid_list;
    }

    /**
     * isUpToRefresh marks a pull-to-refresh and isDownToRefresh a load-more; both false means an
     * initial or retry load, the only case that shows the full-screen loading and reload views.
     * Pull-to-refresh and initial loads both fetch page 1.
     */
    private void loadOrders(final boolean isUpToRefresh, final boolean isDownToRefresh) {
        // Without a network no request is sent, and both XRecyclerView progress states are ended
        // so the header or footer spinner does not stay on screen.
        if (!NetworkUtils.isNetworkAvailable(LoanOrderInvalidListActivity.this)) {
            ToastUtils.showShortToast(LoanOrderInvalidListActivity.this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            if (!isDownToRefresh && !isUpToRefresh) {
                reloadLayout.setVisibility(View.VISIBLE);
            }
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // The page moves before the request so pageNum carries the new value; e.g. after page 1 a
        // load-more asks for page 2, while a first-page load resets to 1 and clears the no-more
        // flag so scrolling can load again.
        if (isDownToRefresh) {
            page++;
        } else {
            page = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        // Fixed page size of 50 orders per request.
        params.put("pageSize", String.valueOf(50));
        params.put("state", "-1");
        ApiClient.getWithParams(LoanOrderInvalidListActivity.this, "订单列表", "http://api.service.example/polystone/business/loan/order/list", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                if (!isDownToRefresh && !isUpToRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void parser(HttpResponse<String> response) {
                // Progress views are cleared before parsing so they end even when the response is
                // rejected or empty below.
                loadingLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String responseStr = response.getBody();
                LogUtils.logInfo("订单列表返回结果：" + responseStr);
                ResultInfo resultInfo = ApiClient.parseResponse(LoanOrderInvalidListActivity.this, responseStr, false);
                // A rejected next-page response undoes the earlier page++ so the next load-more
                // asks for the same page again; e.g. page 3 being rejected puts page back to 2.
                if (!resultInfo.isOK()) {
                    if (isDownToRefresh) {
                        page--;
                    }
                    return;
                }
                String result = resultInfo.getData();
                JSONObject data = JsonUtils.toJsonObject(result);
                if (null == data) {
                    return;
                }

                String listStr = data.optString("list");
                List<LoanOrder> dataList = JsonUtils.parseArray(listStr, LoanOrder[].class);
                // For a first-page result, a non-empty list replaces orders and gets a fresh
                // adapter with its click listener, and an empty one hides the list.
                if (!isDownToRefresh) {
                    if (!ValidateUtils.isListEmpty(dataList)) {
                        orders = dataList;
                        adapter = new LoanOrderAdapter(LoanOrderInvalidListActivity.this, orders);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The click position is treated as one past the order index, so
                                // position 1 opens orders.get(0).
                                LoanOrder order = orders.get(position - 1);
                                Intent intent = new Intent(LoanOrderInvalidListActivity.this, LoanOrderDetailActivity.class);
                                // The detail screen receives the order id and proportions type as
                                // extras.
                                intent.putExtra("orderId", order.getOrderId());
                                intent.putExtra("proportionsType", order.getProportionsType());
                                startActivity(intent);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(dataList)) {
                        // For a next page, new orders are appended and the adapter redrawn; an
                        // empty page marks the end so the footer stops asking for more.
                        orders.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // On a request failure a load-more rolls its page back by one, an initial or retry
                // load shows the reload view, and a pull-to-refresh shows neither and only stops
                // its spinner.
                if (isDownToRefresh) {
                    page--;
                } else if (!isUpToRefresh) {
                    reloadLayout.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void loadData() {
        loadOrders(false, false);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh load is posted with a 1000 ms delay on the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOrders(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadOrders(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        int statusBarColor = ContextCompat.getColor(LoanOrderInvalidListActivity.this, R.color.business_theme_color);
        int statusBarTextColor = ContextCompat.getColor(LoanOrderInvalidListActivity.this, R.color.white_1);
        setStatusBar(statusBarColor, statusBarTextColor, true);
        setTitleBar("失效订单", true);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        reloadLayout = (LinearLayout) findViewById(R.id.reload_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(LoanOrderInvalidListActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.reload_layout:
                // Retrying from the reload view runs a fresh first-page load with the full-screen
                // loading view.
                loadOrders(false, false);
                break;
        }
    }

}
