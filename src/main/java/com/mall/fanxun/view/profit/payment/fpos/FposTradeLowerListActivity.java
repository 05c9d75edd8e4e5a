/*
 * Shows a paged list of subordinate trade records fetched from the server, with pull-to-refresh
 * and load-more. loadData, the retry tap, the refresh listener and the load-more listener all call
 * requestList. requestList shares the page counter, the backing list and the adapter across calls.
 * A first load or a refresh resets to page 1 and builds a new adapter. A load-more appends to the
 * existing list, so a non-empty earlier page must already have created the adapter; a rejected or
 * failed load-more moves the page number back so the same page is asked for again.
 */
package com.mall.fanxun.view.profit.payment.fpos;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposTradeLower;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.FposTradeLowerAdapter;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 下级交易明细列表，下拉刷新，上拉加载
 */
public class FposTradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private LinearLayout loadingLayout, retryLayout;

    private XRecyclerView recyclerView;
    private List<FposTradeLower> list;
    private FposTradeLowerAdapter adapter;

    /**
     * Sent as pageNum. It counts from 1, goes back to 1 on every request that is not a load-more,
     * and goes up by one on each load-more.
     */
    private int page = 1;

    @Override
    protected void loadData() {
        requestList(false, false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh request is posted about one second after the pull, so the refresh
                // indicator stays up until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                requestList(false, true);
            }
        });
    }

    @Override
    protected void initView() {

        setStatusBar(ContextCompat.getColor(this, R.color.colorAccent),

                ContextCompat.getColor(this, R.color.colorPrimary), true);

        // 设置标题
        setTitleBar("平台专属交易明细", true);

        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.layout_retry);

        recyclerView = (XRecyclerView) findViewById(R.id.xrecycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_recycler;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_retry:
                requestList(false, false);
                break;
        }
    }

    /**
     * isRefresh only decides whether the full-screen loading view appears. isLoadMore decides
     * between replacing the list with page 1 and appending the next page.
     */
    private void requestList(final boolean isRefresh, final boolean isLoadMore) {

        // Without a network both XRecyclerView indicators are stopped and the method returns
        // before page changes, so a later load-more asks for the same page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            // 结束刷新和加载
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Example: with pages 1 and 2 shown, page is 2. A load-more sends 3, while a refresh sends
        // 1 and clears the no-more flag so loading more is possible again.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "下级交易列表", "https://api.shop.example/polystone/spos/sub/trade/detail/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // Every parsed reply first hides the loading view and ends both indicators,
                // whatever its content, so none of them keeps spinning.
                loadingLayout.setVisibility(View.GONE);
                // 结束刷新和加载
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.logInfo("下级交易列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(FposTradeLowerListActivity.this, result, false);
                // A rejected reply undoes the load-more increment: page 3 drops back to 2, so the
                // next load-more asks for 3 again.
                if (!resultInfo.isOK()) {
                    if (isLoadMore) {
                        page--;
                    }
                    return;
                }
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) {
                    return;
                }
                // The records are read from the list field of the reply's data object.
                String jsonResponse = jsonObject.optString("list");
                List<FposTradeLower> lists = JsonUtils.parseArray(jsonResponse, FposTradeLower[].class);

                // A first load or refresh swaps in the new page and a fresh adapter. An empty
                // result hides the list instead.
                if (!isLoadMore) {    // 下拉刷新或第一次刷新
                    if (!ValidateUtils.isListEmpty(lists)) {
                        list = lists;
                        adapter = new FposTradeLowerAdapter(FposTradeLowerListActivity.this, list);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {    // 加载更多
                    // Appends to the list given to the adapter and redraws. An empty page sets the
                    // no-more state.
                    if (!ValidateUtils.isListEmpty(lists)) {
                        list.addAll(lists);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full-screen loading view is shown only on a first load or a retry. Refresh
                // and load-more use the list's own indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A network or HTTP failure rolls back a load-more page the same way a rejected
                // reply does.
                if (isLoadMore) {
                    page--;
                }
                loadingLayout.setVisibility(View.GONE);
                // 结束刷新和加载
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });


    }
}
