/*
 * Shows a paged list of management allowances and opens the detail screen for a tapped row.
 * requestList serves three paths: first load and retry (both flags false), pull-down refresh
 * (first flag true) and load-more (second flag true). pageNum and allowances are shared across
 * these calls: a non-load-more response replaces the list and rebuilds the adapter, while a
 * load-more response appends to the same list object that the adapter holds. Every exit path ends
 * the refresh and load-more animations so the XRecyclerView can take the next gesture.
 */
package com.mall.fanxun.view.profit.mall;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.MallAllowanceAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallAllowance;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理津贴列表
 */

public class MallAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;
    private MallAllowanceAdapter adapter;

    /**
     * One-based page index for the next request. Load-more advances it before sending and the
     * failure paths undo that, so it always names the last page that loaded.
     */
    private int pageNum = 1;
    /**
     * Shared with the adapter; appending here and then calling notifyDataSetChanged is how later
     * pages reach the screen.
     */
    private List<MallAllowance> allowances;

    /** 请求列表*/
    private void requestList(final boolean isPullDownRefresh, final boolean isPullUpRefresh) {
        // When offline, the page number is left alone and all three loading indicators are
        // cleared, so a spinner is not left running after a gesture.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showShortToast(MallAllowanceListActivity.this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after the first page pageNum is 1; load-more sends page 2, and if that request
        // fails, onError or the not-OK branch sets it back to 1.
        if (isPullUpRefresh) {
            // 加载更多时，页码加一
            pageNum++;
        } else{
            // 下拉刷新和第一次进入页面加载数据，页码重置为一
            pageNum = 1;
            // Any non-load-more request re-enables load-more, which may have been switched off
            // when an earlier load-more came back empty.
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Pages are fixed at 50 rows.
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "商城津贴列表", "https://api.mall.example/polystone/mall/profit/manager/list", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Only the first load and retry show the full-screen loading layout; pull gestures
                // rely on the list's own header and footer indicators.
                if (!isPullUpRefresh && !isPullDownRefresh) {
                    // 首次加载时显示加载布局
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Undoes the increment made for this load-more so the same page is requested again
                // next time.
                if (isPullUpRefresh) pageNum--;
                // 关闭加载与刷新状态
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void parser(HttpResponse<String> response) {
                // 停止刷新动画
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                final String result = response.body();
                LogUtils.logInfo("商城津贴列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(MallAllowanceListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // A not-OK result is treated like a network error for paging purposes.
                    if (isPullUpRefresh) pageNum--;
                    return;
                }

                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) return;

                // 列表
                List<MallAllowance> list = JsonUtils.parseArray(data.optString("list"), MallAllowance[].class);

                // Page-1 responses replace the data. An empty page hides the list, and the
                // previous adapter and list are left as they were.
                if (!isPullUpRefresh) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        // 保存对象
                        allowances = list;

                        // 显示数据
                        adapter = new MallAllowanceAdapter(MallAllowanceListActivity.this, allowances);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.setOnDetailClickListener(new MallAllowanceAdapter.OnDetailClickListener() {
                            @Override
                            public void onDetailClick(int position) {
                                Intent intent = new Intent(MallAllowanceListActivity.this, MallAllowanceDetailActivity.class);
                                // The clicked position is lowered by one before it indexes
                                // allowances, e.g. a reported position of 1 opens the first
                                // record.
                                intent.putExtra("allowanceId", allowances.get(position - 1).getId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty load-more page marks the end of the data, so the footer stops
                    // offering more until the next refresh.
                    if (!ValidateUtils.isListEmpty(list)) {
                        allowances.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 到底了
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // 发起请求
        requestList(false, false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // 上拉加载更多
                requestList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.custom_red_color),
                ContextCompat.getColor(this, R.color.mall_bg_color), true);
        setTitleBar("管理津贴", true);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_activity_list_loading);
        retryLayout = (LinearLayout) findViewById(R.id.ll_activity_list_retry);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_activity_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        // Retry runs the same path as the first load: page 1 with the loading layout shown.
        if (viewId == R.id.ll_activity_list_retry) {
            // 点击重试
            requestList(false, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }
}
