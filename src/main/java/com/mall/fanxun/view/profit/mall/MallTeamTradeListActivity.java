/*
 * Shows a paged list of team trade rebates with pull-to-refresh and load-more. requestList sends
 * the page number and a fixed page size. Page 1 replaces the rows and the adapter, and later pages
 * are appended to the shared trades list before the adapter is notified. pageNum rises before each
 * load-more request and falls back on failure. The rows have no click handling, so the screen only
 * displays data.
 */
package com.mall.fanxun.view.profit.mall;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TradeSettlementAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallTeamTrade;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 团队交易返佣列表
 */

public class MallTeamTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;
    private TradeSettlementAdapter adapter;

    /**
     * Index of the last page that loaded, starting at 1. The load-more path raises it before the
     * request and lowers it again when that request fails.
     */
    private int pageNum = 1;
    /**
     * Same list instance the adapter was built with, so addAll followed by notifyDataSetChanged
     * shows appended pages.
     */
    private List<MallTeamTrade> trades;

    /** 请求列表*/
    private void requestList(final boolean isPullDownRefresh, final boolean isPullUpRefresh) {
        // Without a connection no request is made and pageNum is not changed. Both list animations
        // and the loading layout are cleared so the UI does not stay busy.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: with page 3 loaded, load-more sends 4; a pull-down refresh or retry sends 1 no
        // matter how far the user had scrolled.
        if (isPullUpRefresh) {
            // 加载更多时，页码加一
            pageNum++;
        } else{
            // 下拉刷新和第一次进入页面加载数据，页码重置为一
            pageNum = 1;
            // Clears a previous end-of-data flag so load-more works again after the list restarts
            // at page 1.
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "团队交易返佣列表", "https://api.mall.example/polystone/profit/team/reward", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full loading layout appears only when neither gesture flag is set, that is
                // on the first load and on retry.
                if (!isPullUpRefresh && !isPullDownRefresh) {
                    // 首次加载时显示加载布局
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // 关闭加载与刷新状态
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // Returns pageNum to the last page that loaded, so the next load-more asks for the
                // failed page again.
                if (isPullUpRefresh) pageNum--;
            }

            @Override
            public void parser(HttpResponse<String> response) {
                // 停止刷新动画
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                final String result = response.body();
                LogUtils.logInfo("团队交易返佣列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(MallTeamTradeListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // A server-side failure on load-more rolls back the page number in the same
                    // way as a transport error.
                    if (isPullUpRefresh) pageNum--;
                    return;
                }

                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) return;

                // 列表
                List<MallTeamTrade> list = JsonUtils.parseArray(data.optString("list"), MallTeamTrade[].class);
                // Any non-load-more response with rows builds a new adapter. An empty page hides
                // the list but keeps the old trades and adapter.
                if (!isPullUpRefresh) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        // 保存对象
                        trades = list;

                        // 显示数据
                        adapter = new TradeSettlementAdapter(MallTeamTradeListActivity.this, trades);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty page returned by load-more switches the footer to its no-more
                    // state.
                    if (!ValidateUtils.isListEmpty(list)) {
                        trades.addAll(list);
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
        setTitleBar("团队交易返佣", true);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_activity_list_loading);
        retryLayout = (LinearLayout) findViewById(R.id.ll_activity_list_retry);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_activity_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Retry reloads from page 1 and shows the loading layout, as on first entry.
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
