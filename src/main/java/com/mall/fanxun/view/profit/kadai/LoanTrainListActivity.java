/*
 * Lists loan training details in a pull-to-refresh XRecyclerView, 50 rows per page. loadList
 * serves the first load, retry, pull-to-refresh and load-more, with pageNum as the shared cursor.
 * A failed or rejected load-more moves the cursor back one. A first page replaces the list and
 * adapter, and later pages are appended. No item click listener is set, so rows only display data.
 */
package com.mall.fanxun.view.profit.kadai;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.LoanTrainAdapter;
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
import com.mall.fanxun.entity.LoanTrain;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 培训明细列表
 */
public class LoanTrainListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * One-based number of the last requested page. It is reset to 1 on any call that is not a
     * load-more.
     */
    private int pageNum = 1;

    /**
     * Shared with the adapter, so rows appended to it appear after notifyDataSetChanged. It is
     * assigned only when a first page has rows.
     */
    private List<LoanTrain> trains;
    private LoanTrainAdapter adapter;

    // views
    private XRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    /**
     * 获取培训明细列表
     * @param refresh 是否下拉刷新
     * @param loadMore 是否加载更多
     */
    private void loadList(boolean refresh, boolean loadMore) {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(LoanTrainListActivity.this)) {
            // Offline, nothing is requested and pageNum stays as it was. Both pull indicators are
            // stopped anyway.
            ToastUtils.showShortToast(LoanTrainListActivity.this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // After page 1, a load-more fetches page 2. A refresh or retry fetches page 1 and clears
        // the no-more flag.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));

        String url = "https://api.shop.example/polystone/profit/loan/train/detail/list";
        ApiClient.getWithParams(LoanTrainListActivity.this, "贷款培训列表", url, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> stringHttpResponse) {
                // Indicators are cleared before the body is parsed, so they end even when the
                // result is rejected.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = stringHttpResponse.getBody();
                LogUtils.logInfo("贷款培训列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(LoanTrainListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // A rejected load-more steps the cursor back. For example, a rejected page 2
                    // leaves pageNum at 1, so the next scroll asks for page 2 again.
                    if (loadMore) pageNum--;
                    return;
                }

                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) return;

                List<LoanTrain> datas = JsonUtils.parseArray(jsonObject.optString("list"), LoanTrain[].class);

                if (!loadMore) {
                    if (!ValidateUtils.isListEmpty(datas)) {
                        // A non-empty first page gets a new adapter. An empty first page hides the
                        // list entirely.
                        trains = datas;
                        adapter = new LoanTrainAdapter(LoanTrainListActivity.this, trains);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(datas)) {
                        trains.addAll(datas);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page flags that no more data exists. Only a first-page
                        // load clears the flag.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                // The full-screen loading layout appears only for the first load and retry.
                if (loadMore || refresh) {
                    // 刷新，加载更多请求
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpResponse<String> stringHttpResponse) {
                // Same rollback as a rejected result, so the same page is requested next time.
                if (loadMore) pageNum--;
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void initParams() {
        AgentNavigator.showLoanPartnerDialog(LoanTrainListActivity.this);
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
                // The refresh is delayed 1000 ms through a Handler on the current thread before
                // reloading page 1.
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
        setStatusBar(ContextCompat.getColor(LoanTrainListActivity.this, R.color.color_fac961),
                ContextCompat.getColor(LoanTrainListActivity.this, R.color.color_f4f4f4), true);
        setTitleBar("培训明细", true);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        retryLayout = (LinearLayout) findViewById(R.id.ll_retry);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_orderList);
        recyclerView.setLayoutManager(new LinearLayoutManager(LoanTrainListActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_retry:
                // Retry reloads from page 1 with the full-screen loading layout, like the initial
                // load.
                loadList(false, false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_train_list;
    }

}
