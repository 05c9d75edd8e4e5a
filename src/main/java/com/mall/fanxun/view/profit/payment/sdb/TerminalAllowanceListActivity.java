/*
 * Shows a paged list of management allowance entries. A separately inflated layout is attached to
 * the adapter as a footer, and a badge image depends on the agent's proxy level. loadData loads
 * page 1. Refresh, load-more and the reload button go through loadList, which moves pageNum and
 * then either rebuilds the adapter or appends to allowanceList. initView inflates headerView and
 * finds levelBadge, so it has to run before initParams and loadList use them.
 */
package com.mall.fanxun.view.profit.payment.sdb;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TerminalAllowanceAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;
import app.util.NetworkUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalAllowance;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 终端津贴列表
 */
public class TerminalAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout loadingView, reloadButton;
    private XRecyclerView recyclerView;
    /**
     * Inflated once in initView and handed to each new adapter as its footer view, so every
     * first-page rebuild shows it again.
     */
    private View headerView;
    private ImageView levelBadge;
    private TerminalAllowanceAdapter adapter;
    private List<TerminalAllowance> allowanceList;
    /**
     * 1-based page of the latest request. It is raised for load-more and lowered back when that
     * load-more is rejected or errors.
     */
    private int pageNum = 1;

    /**
     * 获取列表
     */
    private void loadList(final boolean isRefresh, final boolean isLoadMore) {
        // When offline, no request is made, so the loading view and the list's refresh and
        // load-more indicators are stopped here.
        if(!NetworkUtils.isNetworkConnected(TerminalAllowanceListActivity.this)) {
            ToastUtils.show(TerminalAllowanceListActivity.this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Load-more advances the page. Anything else restarts at 1 and re-arms load-more after an
        // earlier end-of-list.
        if(isLoadMore) {
            ++ pageNum;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "终端津贴列表", "http://api.shop.example/polystone/profit/agent/manager/detail/list",
                params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        String responseBody = response.body();
                        LogUtils.log("终端津贴列表返回结果：" + responseBody);
                        ResultInfo mResultInfo = ApiClient.parseResponse(TerminalAllowanceListActivity.this, responseBody, false);
                        // A rejected load-more restores the page so the same page is retried; for
                        // example 2 goes back to 1, and the next scroll asks for 2 again.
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
                        List<TerminalAllowance> commodities = JsonUtils.toList(object.optString("list"), TerminalAllowance[].class);
                        // On the first page a new adapter is built and the header layout is
                        // re-attached to it. An empty first page hides the list, header included.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isEmptyList(commodities)) {
                                allowanceList = commodities;
                                adapter = new TerminalAllowanceAdapter(TerminalAllowanceListActivity.this, allowanceList);
                                adapter.setFooterView(headerView);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // Later pages append to the adapter's own list, and an empty page ends
                            // load-more.
                            if (!ValidateUtils.isEmptyList(commodities)) {
                                allowanceList.addAll(commodities);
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
                        // Same page rollback as a rejected result, then all indicators stop.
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
    protected void initParams() {
        // Agents at proxy level 3 get a different badge image; any other level keeps the layout's
        // default. levelBadge must already have been set by initView.
        if(AgentNavigator.getUserAgent(this).getZhongduan().getProxyLevel() == 3) {
            levelBadge.setBackgroundResource(R.drawable.icon_allowance_hd);
        }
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
        setTitleBar("管理津贴", true);
        loadingView = (LinearLayout) findViewById(R.id.loading_lin_view);
        reloadButton = (LinearLayout) findViewById(R.id.loading_lin_reload);
        levelBadge = (ImageView) findViewById(R.id.img_level_badge);
        recyclerView = (XRecyclerView) findViewById(R.id.activation_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the list as parent so it gets the list's layout params, but with
        // attachToRoot false, leaving placement to setFooterView.
        headerView = getLayoutInflater().inflate(R.layout.list_header_allowance_layout, recyclerView, false);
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
