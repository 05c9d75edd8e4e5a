/*
 * Shows a paged list of management allowances for the current agent, with a header row and a level
 * badge. loadData asks for the first page, and pull-to-refresh reloads it silently after one
 * second. Scrolling to the end requests the next page, and a tap on the refresh view reloads with
 * the loading overlay. Every path goes through loadList, which keeps pageIndex, items and adapter
 * between calls: a first page replaces the list and adapter, while a later page appends to items.
 */
package com.mall.fanxun.view.profit.payment.scode;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.ScodeAllowance;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.AllowanceAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import org.json.JSONObject;

public class ScodeAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /** 加载动画 */
    private LinearLayout loadingView;
    /** 刷新 */
    private LinearLayout refreshView;
    /** 徽章 */
    private ImageView levelBadge;
    /** 列表头部 */
    private View headerView;
    /** 津贴列表 */
    private XRecyclerView recyclerView;
    /** 列表适配器 */
    private AllowanceAdapter adapter;
    /** 当前页码 */
    private int pageIndex = 1;
    /** 列表数据 */
    private List<ScodeAllowance> items;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void initParams() {
        // levelBadge is assigned in initView, so initView has to run before this method. When the
        // agent's proxy level equals 3 the badge background switches to the quyu drawable;
        // otherwise the layout's own background stays.
        int proxyLevel = AgentNavigator.getUserAgent(this).getZhongduan().getProxyLevel();
        if (proxyLevel == 3){
            levelBadge.setBackgroundResource(R.drawable.quyu);
        }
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
                // The reload is posted one second later on a Handler bound to the calling thread's
                // Looper. It runs silently, so the full-screen overlay stays hidden while the
                // list's own pull indicator shows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after pageIndex; loadList undoes the step if the request
                // fails.
                loadList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.cl_333366), true);
        setTitleBar("管理津贴", true);

        loadingView = findViewById(R.id.layer_loading_view);
        refreshView = findViewById(R.id.refresh_view);
        levelBadge = findViewById(R.id.iv_level);
        recyclerView = findViewById(R.id.base_list_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against recyclerView so it takes that parent's layout params without being
        // attached; it is added to the adapter each time a non-empty first page arrives.
        headerView = getLayoutInflater().inflate(R.layout.elem_scode_allowance_header, recyclerView, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the refresh view is given this listener; it reloads the first page with the
            // overlay shown.
            case R.id.refresh_view:
                loadList(false, false);
                break;
        }
    }

    /**
     * 获取津贴列表数据
     * @param isSilent 是否静默刷新
     * @param isMore 是否加载更多
     */
    private void loadList(boolean isSilent, boolean isMore) {
        // Checked before pageIndex moves, so an offline attempt leaves the page count untouched.
        // Both list indicators are ended so neither keeps spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Example: after the first page pageIndex is 1, so a load-more asks for pageNum 2 with
        // pageSize 50. Any other call resets to page 1 and re-enables load-more.
        if (isMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "津贴列表", "https://api.shop.example/polystone/scode/manager/detail/list", params, new StringRequestListener(){
            @Override
            public void parser(HttpResponse<String> response) {
                // Indicators are ended before the result is checked, so they stop whatever the
                // outcome.
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.log("津贴列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(ScodeAllowanceListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // Rolling back keeps a failed page from being skipped: at pageIndex 2 a
                    // failure returns it to 1, so the next load-more asks for 2 again.
                    if (isMore) {
                        pageIndex--;
                    }
                    return;
                }
                JSONObject jsonObject = JsonUtils.parseObject(resultInfo.getData());
                if (jsonObject == null) return;
                List<ScodeAllowance> collection = JsonUtils.parseArray(jsonObject.optString("list"), ScodeAllowance[].class);
                // A non-empty first page replaces items and builds a new adapter carrying the
                // header; an empty first page hides the list instead.
                if (!isMore) {
                    if (!ValidateUtils.isEmpty(collection)) {
                        items = collection;
                        adapter = new AllowanceAdapter(ScodeAllowanceListActivity.this, items);
                        adapter.addHeaderView(headerView);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Later pages are added to items and the adapter is told to redraw. An empty
                    // page marks the end, which stops load-more until a first-page load clears it.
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
                // Same rollback as a rejected response, so a failed load-more can be retried for
                // the same page.
                if (isMore) {
                    pageIndex--;
                }
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The overlay appears only for a non-silent first-page load; pull-to-refresh and
                // load-more rely on the list's own indicators.
                if (!isMore && !isSilent) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
