/*
 * Lists management allowances in a pull-to-refresh XRecyclerView, 50 rows per page. loadList is
 * the single entry point for the first load, retry, pull-to-refresh and load-more. pageNum is the
 * shared page cursor: it moves forward before a load-more request and steps back if that request
 * is rejected or fails. A first-page result replaces both the list and the adapter, while later
 * pages append to the same list. Tapping a row opens LoanAllowanceDetailActivity for that row's
 * order id.
 */
package com.mall.fanxun.view.profit.kadai;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.LoanAllowanceAdapter;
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
import com.mall.fanxun.entity.LoanAllowance;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

import org.json.JSONObject;

/**
 * 管理津贴列表
 */
public class LoanAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * One-based number of the last requested page. Any call that is not a load-more resets it to
     * 1.
     */
    private int pageNum = 1;

    /**
     * The same list object the adapter renders, so appending to it and notifying the adapter shows
     * new rows. It is only assigned after a non-empty first page.
     */
    private List<LoanAllowance> allowances;
    private LoanAllowanceAdapter adapter;

    // views
    private XRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    /**
     * 获取管理津贴列表
     * @param refresh 是否下拉刷新
     * @param loadMore 是否加载更多
     */
    private void loadList(boolean refresh, boolean loadMore) {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(LoanAllowanceListActivity.this)) {
            // Without a network, no request is sent and pageNum is left unchanged. Both pull
            // indicators are still stopped so no spinner keeps running.
            ToastUtils.showShortToast(LoanAllowanceListActivity.this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // For example, after page 1 a load-more asks for page 2, while a refresh or retry goes
        // back to page 1 and clears the no-more flag so scrolling can load again.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));

        String url = "https://api.shop.example/polystone/profit/loan/manager/detail/list";
        ApiClient.getWithParams(LoanAllowanceListActivity.this, "贷款津贴列表", url, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> stringHttpResponse) {
                // Indicators and the loading layout are cleared before the body is examined, so
                // they end even when the result is rejected below.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = stringHttpResponse.getBody();
                LogUtils.logInfo("贷款津贴列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(LoanAllowanceListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // Stepping back keeps the cursor on the last page actually shown. If page 2 is
                    // rejected, pageNum returns to 1 and the next scroll asks for page 2 again.
                    if (loadMore) pageNum--;
                    return;
                }

                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) return;

                // Rows come from the list field of the returned data object.
                List<LoanAllowance> datas = JsonUtils.parseArray(jsonObject.optString("list"), LoanAllowance[].class);

                if (!loadMore) {
                    if (!ValidateUtils.isListEmpty(datas)) {
                        // A non-empty first page replaces the list and builds a new adapter. An
                        // empty one hides the list view instead.
                        allowances = datas;
                        adapter = new LoanAllowanceAdapter(LoanAllowanceListActivity.this, allowances);
                        recyclerView.setAdapter(adapter);

                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Adapter positions run one ahead of list indices, so position 1
                                // maps to the first allowance.
                                LoanAllowance data = allowances.get(position - 1);

                                // 跳转详情页
                                Intent intent = new Intent(LoanAllowanceListActivity.this, LoanAllowanceDetailActivity.class);
                                intent.putExtra("orderId", data.getOrderId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(datas)) {
                        allowances.addAll(datas);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page marks the list as having no more data. That flag is
                        // cleared again only by a first-page load.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                // Only the first load and retry show the full-screen loading layout. Refresh and
                // load-more rely on the list's own header and footer indicators.
                if (loadMore || refresh) {
                    // 刷新，加载更多请求
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpResponse<String> stringHttpResponse) {
                // Same rollback as for a rejected result, so a failed load-more can be repeated
                // for the same page.
                if (loadMore) pageNum--;
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void initParams() {
        AgentNavigator.showLoanPartnerDialog(LoanAllowanceListActivity.this);
    }

    @Override
    protected void loadData() {
        // 获取列表
        loadList(false, false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh is posted 1000 ms later through a Handler on the current thread. The
                // pull spinner therefore stays up at least that long before loading restarts from
                // page 1.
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
        setStatusBar(ContextCompat.getColor(LoanAllowanceListActivity.this, R.color.color_fac961),
                ContextCompat.getColor(LoanAllowanceListActivity.this, R.color.color_f4f4f4), true);
        setTitleBar("管理津贴", true);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        retryLayout = (LinearLayout) findViewById(R.id.ll_retry);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_orderList);
        recyclerView.setLayoutManager(new LinearLayoutManager(LoanAllowanceListActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_retry:
                // Retry behaves like the first load: page 1, with the full-screen loading layout.
                loadList(false, false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_order_pull_list;
    }

}
