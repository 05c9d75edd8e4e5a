/*
 * Shows a paged list of sub-level trade records from a profit endpoint, 50 per page, in an
 * XRecyclerView. The base activity calls getLayoutId, initView, initListener and loadData. The
 * no-argument loadData starts the first request, and pull-to-refresh, load-more and the retry view
 * all go through loadData(refresh, loadMore). Between calls, the code shares pageNum, tradeLowers
 * and adapter. A non-append load resets the page to 1 and replaces the list and adapter; an append
 * advances the page and adds to the same list, stepping back if the request fails or is rejected.
 */
package com.mall.fanxun.view.profit.payment.sdb;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalTradeLower;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import app.adapter.TradeLowerAdapter;

import response.HttpResponse;
import app.net.request.HttpRequest;

import org.json.JSONObject;

/**
 * 终端下级交易明细
 */
public class TerminalTradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Page sent with the next request. It is advanced before an append is requested and stepped
     * back when that append fails or is rejected, so a retried load-more asks for the same page
     * again.
     */
    private int pageNum = 1;

    private LinearLayout loadingView, retryView;
    private XRecyclerView recyclerView;
    /**
     * The adapter holds this list as its data, so appends go into this same instance for the
     * adapter to see them.
     */
    private List<TerminalTradeLower> tradeLowers;
    private TradeLowerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void loadData() {
        // Both flags are false, so the full-screen loading view shows while the first page is
        // fetched.
        loadData(false, false);
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1000 ms on a Handler bound to the calling thread's looper, then
                // reloads page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadData(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("平台专属交易明细", true);

        loadingView = findViewById(R.id.loadingView);
        retryView = findViewById(R.id.retryView);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 加载终端下级交易列表
     *
     * @param refresh  是否下拉刷新
     * @param loadMore 是否是加载更多
     */
    private void loadData(boolean refresh, final boolean loadMore) {
        // With no connection, the same teardown as after a response runs (loading view hidden,
        // refreshComplete and loadMoreComplete called) and no request is sent.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, "无网络连接");

            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (loadMore) {
            // For example, with pageNum 2 a load-more requests page 3; if it fails or is rejected,
            // pageNum returns to 2.
            pageNum += 1;
        } else {
            pageNum = 1;
            // Clears the end-of-list flag that an empty append may have set, so load-more works
            // again on the fresh list.
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));

        String serviceAPI = "https://api.shop.example/polystone/profit/agent/sub/trade/detail/list";

        ApiClient.getWithParams(this, "终端下级交易列表", serviceAPI, params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Only the plain first load and retry show the loading view; refresh and load-more
                // leave it hidden.
                if (!loadMore && !refresh) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                loadingView.setVisibility(View.GONE);

                // Both completion calls run whichever kind of load started, ending any refresh or
                // load-more state.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String jsonString = response.getBody();
                LogUtils.debug("终端下级交易列表返回结果：" + jsonString);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTradeLowerListActivity.this, jsonString, false);
                if (!resultInfo.isOK()) {
                    // A rejected append undoes its page increment.
                    if (loadMore) {
                        pageNum -= 1;
                    }
                    return;
                }

                JSONObject json = JsonUtils.toJSONObject(resultInfo.getData());
                // With no data object, the list, adapter and visibility are left as they were.
                if (json == null) {
                    return;
                }

                List<TerminalTradeLower> list = JsonUtils.toList(json.optString("list"), TerminalTradeLower[].class);

                if (!loadMore) {
                    if (!ValidateUtils.isEmpty(list)) {
                        // A non-empty first page replaces the list and gets a new adapter; an
                        // empty one hides the list view.
                        tradeLowers = list;
                        adapter = new TradeLowerAdapter(TerminalTradeLowerListActivity.this, tradeLowers);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isEmpty(list)) {
                        // Relies on tradeLowers and adapter having been set by an earlier
                        // non-empty first page.
                        tradeLowers.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty append marks the end of the data; only a non-append load clears
                        // this.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                // Undoes the increment made before the failed append.
                if (loadMore) {
                    pageNum -= 1;
                }
                loadingView.setVisibility(View.GONE);

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retryView) {
            // Retry is a plain first-page load, so it shows the loading view again.
            loadData(false, false);
        }
    }
}
