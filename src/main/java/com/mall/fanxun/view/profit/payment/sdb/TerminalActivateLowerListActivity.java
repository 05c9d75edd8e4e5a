/*
 * Shows a paged list of lower-level activation records, loaded 50 per page. loadData asks for page
 * 1. Pull-to-refresh, scroll-to-end and the reload button all call loadList, which moves pageNum
 * before sending. Its response callbacks either swap in a new adapter or append to terminalList.
 * No filter is sent, so requests differ only in page number. initView must have found the views
 * before initListener or loadList use them.
 */
package com.mall.fanxun.view.profit.payment.sdb;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ActivationAdapter;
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
import com.mall.fanxun.entity.TerminalActivateLower;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TerminalActivateLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout loadingView, reloadButton;
    private XRecyclerView recyclerView;
    private ActivationAdapter adapter;
    private List<TerminalActivateLower> terminalList;
    /**
     * 1-based page of the latest request. It is raised before a load-more is sent and lowered
     * again when that load-more is rejected or errors.
     */
    private int pageNum = 1;

    /**
     * 获取终端下级激活列表
     */
    private void loadList(final boolean isRefresh, final boolean isLoadMore) {
        // Without a connection no request is made, so the loading view and both list indicators
        // are stopped here to keep a pull or scroll from spinning on.
        if(!NetworkUtils.isNetworkConnected(TerminalActivateLowerListActivity.this)) {
            ToastUtils.show(TerminalActivateLowerListActivity.this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // A call that is not load-more restarts at page 1 and clears the end-of-list flag so
        // scrolling can load again.
        if(isLoadMore) {
            ++ pageNum;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "终端下级激活列表", "http://api.shop.example/polystone/profit/agent/sub/active/detail/list",
                params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        String responseBody = response.body();
                        LogUtils.log("终端下级激活列表返回结果：" + responseBody);
                        ResultInfo mResultInfo = ApiClient.parseResponse(TerminalActivateLowerListActivity.this, responseBody, false);
                        // Undo the load-more increment on a rejected result. For example, pageNum
                        // 4 falls back to 3, so the next scroll asks for page 4 again.
                        if(!mResultInfo.isOK()) {
                            if (isLoadMore) {
                                -- pageNum;
                            }
                            return;
                        }
                        JSONObject object = JsonUtils.toJSONObject(mResultInfo.getData());
                        if(object == null) {
                            return;
                        }
                        List<TerminalActivateLower> commodities = JsonUtils.toList(object.optString("list"), TerminalActivateLower[].class);
                        // The first page replaces the list with a new adapter; if that page is
                        // empty, the list view is hidden rather than shown blank.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isEmptyList(commodities)) {
                                terminalList = commodities;
                                adapter = new ActivationAdapter(TerminalActivateLowerListActivity.this, terminalList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // Later pages extend the list the adapter already holds. An empty page
                            // tells XRecyclerView there is nothing more to load.
                            if (!ValidateUtils.isEmptyList(commodities)) {
                                terminalList.addAll(commodities);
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
                        // Mirrors the rejected-result path: restore the page number, then stop all
                        // indicators.
                        if (isLoadMore) {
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
                // Refresh waits one second before reloading page 1.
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
        setTitleBar("平台专属激活奖励", true);
        loadingView = (LinearLayout) findViewById(R.id.loading_lin_view);
        reloadButton = (LinearLayout) findViewById(R.id.loading_lin_reload);
        recyclerView = (XRecyclerView) findViewById(R.id.activation_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_lin_reload:
                loadList(false, false);
                break;
            default:
                break;
        }
    }
}
