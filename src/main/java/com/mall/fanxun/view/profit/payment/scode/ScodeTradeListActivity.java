/*
 * Shows a paged list of trade details fetched 50 rows at a time. loadData and the refresh view
 * load the first page with an overlay, and pull-to-refresh reloads it silently after one second.
 * Reaching the end of the list fetches the next page. All of these go through loadList, which
 * shares pageIndex, items and adapter across calls: first pages replace the data and adapter,
 * later pages append, and a failed later page moves pageIndex back.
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
import com.mall.fanxun.entity.ScodeTrade;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ScodeTradeAdapter;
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

public class ScodeTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /** 加载动画 */
    private LinearLayout loadingView;
    /** 刷新 */
    private LinearLayout refreshView;
    /** 交易Recycler View */
    private XRecyclerView recyclerView;
    /** 列表适配器 */
    private ScodeTradeAdapter adapter;
    /** 当前页码 */
    private int pageIndex = 1;
    /** 列表数据 */
    private List<ScodeTrade> items;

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
                // Delayed by one second on a Handler tied to the calling thread's Looper; the
                // silent flag keeps the full-screen overlay hidden during a pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Advances to the next page; a failed request restores the previous pageIndex.
                loadList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.cl_333366), true);
        setTitleBar("交易明细", true);

        loadingView = findViewById(R.id.layer_loading_view);
        refreshView = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.base_list_RecyclerView);
        // No header view is used here, unlike the allowance list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The refresh view is the only view using this listener, and it reloads from page 1
            // with the overlay.
            case R.id.refresh_view:
                loadList(false, false);
                break;
        }
    }

    /**
     * 获取交易列表数据
     * @param isSilent 是否静默刷新
     * @param isMore 是否加载更多
     */
    private void loadList(boolean isSilent, boolean isMore) {
        // Returns before pageIndex changes, so being offline never shifts the page count. Ending
        // both indicators stops any pull or load-more spinner already showing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // A load-more moves pageIndex from n to n + 1. Any other load starts over at 1 and clears
        // the no-more flag set by an earlier empty page.
        if (isMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "交易列表", "https://api.shop.example/polystone/scode/trade/detail/list", params, new StringRequestListener(){
            @Override
            public void parser(HttpResponse<String> response) {
                // Stopped first so the indicators end on success, rejection and empty data alike.
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.log("交易列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(ScodeTradeListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // Example: a rejected page 3 request sets pageIndex back to 2, so the next
                    // load-more asks for page 3 again.
                    if (isMore) pageIndex--;
                    return;
                }
                JSONObject jsonObject = JsonUtils.parseObject(resultInfo.getData());
                if (jsonObject == null) return;
                List<ScodeTrade> collection = JsonUtils.parseArray(jsonObject.optString("list"), ScodeTrade[].class);
                // A non-empty first page becomes items with a fresh adapter; an empty one hides
                // the list.
                if (!isMore) {
                    if (!ValidateUtils.isEmpty(collection)) {
                        items = collection;
                        adapter = new ScodeTradeAdapter(ScodeTradeListActivity.this, items);//设置适配器
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Non-empty later pages go onto items and trigger a full redraw. An empty one
                    // sets no-more, which stays until the next first-page load.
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
                // Mirrors the rollback in parser so a network error does not skip a page.
                if (isMore) pageIndex--;
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Shown only for a first-page load that is not silent; load-more and
                // pull-to-refresh show their own indicators.
                if (!isMore && !isSilent) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
