/*
 * Shows a paged list of lower-level trade details, 50 rows per request, rendered by a
 * SettlementAdapter. loadData and the refresh view fetch the first page with the loading overlay,
 * and pull-to-refresh does the same silently after one second. Scrolling to the end fetches the
 * next page. loadList carries pageIndex, items and adapter from call to call: a first page
 * rebuilds the adapter, a later page appends to items, and pageIndex is restored when a later page
 * fails.
 */
package com.mall.fanxun.view.profit.payment.scode;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.ScodeTradeLower;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.SettlementAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import org.json.JSONObject;

public class ScodeTradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /** 加载动画 */
    private LinearLayout loadingView;
    /** 刷新 */
    private LinearLayout refreshView;
    /** 下级交易Recycler View */
    private XRecyclerView recyclerView;
    /** 列表适配器 */
    private SettlementAdapter adapter;
    /** 当前页码 */
    private int pageIndex = 1;
    /** 列表数据 */
    private List<ScodeTradeLower> items;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void loadData() {
        loadList(false, false);
    }

    @Override
    protected void initListener() {
        refreshView.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits one second on a Handler bound to the calling thread's Looper, then reloads
                // silently so only the pull indicator is visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Requests pageIndex + 1; on failure loadList puts pageIndex back.
                loadList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.cl_333366), true);
        setTitleBar("平台专属交易明细", true);

        loadingView = findViewById(R.id.layer_loading_view);
        refreshView = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.base_list_RecyclerView);
        // The list has no header view, so the adapter shows only the fetched rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the refresh view calls in here; it restarts at page 1 with the overlay visible.
            case R.id.refresh_view:
                loadList(false, false);
                break;
        }
    }

    /**
     * 获取下级交易列表数据
     * @param isSilent 是否静默刷新
     * @param isMore 是否加载更多
     */
    private void loadList(boolean isSilent, boolean isMore) {
        // Runs ahead of the page change, so an offline attempt leaves pageIndex as it was. Both
        // indicators are ended so a pull or load-more in progress stops spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // For example, pageIndex 1 becomes 2 for a load-more request. A refresh or first load sets
        // it to 1 and re-enables load-more after an earlier end.
        if (isMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "下级交易列表", "https://api.shop.example/polystone/scode/sub/trade/detail/list", params, new StringRequestListener(){
            @Override
            public void parser(HttpResponse<String> response) {
                // Ending the indicators before any check means they stop even when the data is
                // rejected or unreadable.
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.log("下级交易列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(ScodeTradeLowerListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // Undoes the increment, so a rejected page 2 leaves pageIndex at 1 and the
                    // next load-more requests page 2 again.
                    if (isMore) pageIndex--;
                    return;
                }
                JSONObject jsonObject = JsonUtils.parseObject(resultInfo.getData());
                if (jsonObject == null) return;
                List<ScodeTradeLower> collection = JsonUtils.parseArray(jsonObject.optString("list"), ScodeTradeLower[].class);
                // A non-empty first page replaces items and creates a new SettlementAdapter; if it
                // is empty the list is hidden.
                if (!isMore) {
                    if (!ValidateUtils.isEmpty(collection)) {
                        items = collection;
                        adapter = new SettlementAdapter(ScodeTradeLowerListActivity.this, items);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Rows from later pages extend items and the adapter redraws. An empty page
                    // turns on no-more until the next first-page load.
                    if (!ValidateUtils.isEmpty(collection)) {
                        items.addAll(collection);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Same rollback as in parser, so the failed page is requested again on the next
                // load-more.
                if (isMore) pageIndex--;
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Only a non-silent first-page load shows the overlay; other loads use the list's
                // own indicators.
                if (!isMore && !isSilent) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
