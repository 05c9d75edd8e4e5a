/*
 * Shows a paged list of management allowance records fetched from the server, with pull-to-refresh
 * and load-more. It also sets a badge image from the user's agent level. Every trigger goes
 * through requestList, which shares the page counter, the backing list and the adapter across
 * calls. A first load or a refresh resets to page 1 and builds a new adapter carrying an inflated
 * extra layout. A load-more appends, so a non-empty earlier page must already have created the
 * adapter; rejected or failed load-more requests move the page counter back.
 */
package com.mall.fanxun.view.profit.payment.nocard;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.NocardAllowanceAdapter;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardAllowance;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Title:  小微通管理津贴
 * Description: 津贴列表，下拉刷新，上拉加载
 */
public class NocardAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private LinearLayout loadingLayout, retryLayout;

    private XRecyclerView recyclerView;
    private List<NocardAllowance> list;
    private NocardAllowanceAdapter adapter;

    /**
     * Inflated once in initView and handed to each new adapter through setFooterView, so the same
     * view is reused by every adapter built on refresh.
     */
    private View headerView;

    private ImageView badgeView;    // 代理级别的标识

    private int page = 1;

    @Override
    protected void initParams() {

        getIntent().getBooleanExtra("isToday", false);

        // Only an agent whose proxy level is 3 gets the level_zhong badge background; other levels
        // keep what the layout sets. This needs badgeView from initView to be present already.
        if (AgentNavigator.getUserAgent(this).getZhongduan().getProxyLevel() == 3) {
            badgeView.setBackgroundResource(R.drawable.level_zhong);
        }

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
                // The refresh request starts about one second after the pull, and the refresh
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
        setTitleBar("管理津贴", true);

        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.layout_retry);
        badgeView = (ImageView) findViewById(R.id.badge_view);

        recyclerView = (XRecyclerView) findViewById(R.id.xrecycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the list as parent for its layout parameters but not attached (false). The
        // adapter decides where it is shown.
        headerView = getLayoutInflater().inflate(R.layout.layout_noncard_allowance_header, recyclerView, false);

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
     * isRefresh only controls the full-screen loading view. isLoadMore chooses between appending
     * the next page and replacing the list with page 1.
     */
    private void requestList(final boolean isRefresh, final boolean isLoadMore) {

        // Without a network both indicators are stopped and page is left unchanged, so nothing
        // needs rolling back.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            // 结束刷新和加载
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // A load-more asks for the next page. Any other request goes back to page 1 and clears the
        // no-more flag; for example, page 4 becomes 1 after a refresh.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "小微通津贴列表", "https://api.shop.example/polystone/profit/noncard/manager/detail/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // Every parsed reply first ends the loading view and both indicators, whatever its
                // content.
                loadingLayout.setVisibility(View.GONE);
                // 结束刷新和加载
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.logInfo("小微通津贴列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardAllowanceListActivity.this, result, false);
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
                // Records come from the list field of the reply's data object.
                String jsonResponse = jsonObject.optString("list");
                List<NocardAllowance> lists = JsonUtils.parseArray(jsonResponse, NocardAllowance[].class);

                // A first load or refresh swaps in the new list and a new adapter with the extra
                // layout attached. An empty page hides the list.
                if (!isLoadMore) {    // 下拉刷新或第一次刷新
                    if (!ValidateUtils.isListEmpty(lists)) {
                        list = lists;
                        adapter = new NocardAllowanceAdapter(NocardAllowanceListActivity.this, list, 0);
                        adapter.setFooterView(headerView);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {    // 加载更多
                    // Appends to the list given to the adapter and redraws. An empty page marks
                    // that there is nothing further to load, until the next refresh clears that
                    // flag.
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
                // The full-screen loading view appears only when neither refresh nor load-more is
                // in progress, that is, on a first load or a retry.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A network or HTTP failure rolls back a load-more page and stops every indicator.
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
