/*
 * Shows trade detail rows from the sub trade detail endpoint as a paged list, with no filters and
 * no totals. loadData requests page 1 of 50 rows, the refresh button and pull-to-refresh reload
 * from page 1, and load-more appends the next page. pageNum is the only state carried between
 * calls.
 */
package com.mall.fanxun.view.profit.payment.nocard;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardTradeLower;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.NocardTradeLowerAdapter;
import app.net.callback.StringRequestListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下级交易明细列表
 */
public class NocardTradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private LinearLayout refreshButton;
    private XRecyclerView recyclerView;

    /**
     * Backing list of the adapter, replaced on a non-empty first page and appended to on
     * load-more.
     */
    private List<NocardTradeLower> tradeList;
    private NocardTradeLowerAdapter tradeAdapter;

    /**
     * 1-based page last requested; reset to 1 on refresh and raised before each load-more.
     */
    private int pageNum = 1;

    /**
     * 加载下级交易明细列表
     *
     * @param silent   是否不显示加载中
     * @param loadMore 是否加载更多
     */
    private void loadLowerTradeList(final boolean silent, final boolean loadMore) {
        // With no network the loading overlay and the refreshComplete/loadMoreComplete calls are
        // still run, so a started refresh or load-more does not stay pending.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // A refresh clears the no-more flag so scrolling can load again after an earlier empty
        // page ended it.
        if (loadMore)
            pageNum++;
        else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        // 参数列表
        Map<String, String> params = new HashMap<>();
        // 第几页
        params.put("pageNum", String.valueOf(pageNum));
        // 每页显示数目
        params.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "下级交易明细列表", "https://api.shop.example/polystone/profit/noncard/sub/trade/detail/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // Indicators stop before the result is checked, so they end for error results too.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String result = response.getBody();
                LogUtils.logInfo("下级交易明细列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardTradeLowerListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // A failed load-more lowers pageNum whenever loadMore is set; e.g. a load-more
                    // that raised it to 3 and failed sets it back to 2, so the next scroll asks
                    // for page 3 again.
                    if (loadMore)
                        pageNum--;
                    return;
                }
                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                if (json == null)
                    return;
                List<NocardTradeLower> tempList = JsonUtils.parseArray(json.optString("list"), NocardTradeLower[].class);
                if (!loadMore) { // 刷新列表
                    // An empty first page hides the list while the previous tradeList and adapter
                    // remain in their fields; no item click listener is set here.
                    if (!ValidateUtils.isListEmpty(tempList)) {
                        tradeList = tempList;
                        tradeAdapter = new NocardTradeLowerAdapter(NocardTradeLowerListActivity.this, tradeList);
                        recyclerView.setAdapter(tradeAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else { // 加载更多
                    // An empty extra page sets no-more and leaves pageNum advanced.
                    if (!ValidateUtils.isListEmpty(tempList)) {
                        tradeList.addAll(tempList);
                        tradeAdapter.notifyDataSetChanged();
                    } else
                        recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The overlay shows only for a non-silent first-page load.
                if (!loadMore && !silent)
                    loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Undoes the page advance for a load-more, then stops all loading indicators.
                if (loadMore)
                    pageNum--;
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void loadData() {
        // 加载下级交易明细列表
        loadLowerTradeList(false, false);
    }

    @Override
    protected void initListener() {
        refreshButton.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads after 1000 ms in silent mode, keeping the loading
                // overlay hidden.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadLowerTradeList(true, false);
                    }
                }, 1000);
            }

            // 加载更多
            @Override
            public void onLoadMore() {
                loadLowerTradeList(false, true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_trade_lower_list;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorBg), ContextCompat.getColor(this, R.color.colorBlack), true);
        setTitleBar("平台专属交易明细", true);

        // 加载中
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        // 刷新
        refreshButton = (LinearLayout) findViewById(R.id.ll_refresh);

        // 列表
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refresh:
                // 加载下级交易明细列表
                loadLowerTradeList(false, false);
                break;
            default:
                break;
        }
    }
}
