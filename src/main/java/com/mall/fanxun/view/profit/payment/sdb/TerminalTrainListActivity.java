/*
 * Shows a paged list of training records from a profit endpoint, 50 per page, in an XRecyclerView.
 * The base activity's hooks build the views, attach listeners and trigger the first load.
 * Pull-to-refresh, load-more and the retry view all route into loadData(refresh, loadMore). That
 * method keeps pageNum, trains and adapter consistent between calls: page-1 loads replace the list
 * and adapter, and appends grow the existing list under the same adapter.
 */
package com.mall.fanxun.view.profit.payment.sdb;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalTrain;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import app.adapter.TrainAdapter;

import response.HttpResponse;
import app.net.request.HttpRequest;

import org.json.JSONObject;

/**
 * 终端培训列表
 */
public class TerminalTrainListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Page number sent with each request. It is 1 after any non-append load and grows by one for
     * each append that does not fail.
     */
    private int pageNum = 1;

    private LinearLayout loadingView, retryView;
    private XRecyclerView recyclerView;
    /**
     * Data list given to the adapter; load-more appends into this instance rather than replacing
     * it, so notifyDataSetChanged reflects the new rows.
     */
    private List<TerminalTrain> trains;
    private TrainAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_train_list;
    }

    @Override
    protected void loadData() {
        // Initial load with both flags false, which makes the request show the loading view.
        loadData(false, false);
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 after a 1000 ms delay posted on the current
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadData(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("培训明细", true);

        loadingView = findViewById(R.id.loadingView);
        retryView = findViewById(R.id.retryView);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 加载终端培训列表
     *
     * @param refresh  是否下拉刷新
     * @param loadMore 是否是加载更多
     */
    private void loadData(boolean refresh, final boolean loadMore) {
        // Without a connection, the loading view is hidden and refreshComplete and
        // loadMoreComplete are called as after a response, but nothing is requested.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, "无网络连接");

            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (loadMore) {
            // The page advances before the request; it is stepped back on failure or an error
            // result. For example, page 4 is requested after page 3, and a failure leaves pageNum
            // at 3.
            pageNum += 1;
        } else {
            pageNum = 1;
            // Any page-1 load re-enables load-more, undoing an earlier end-of-list mark.
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));

        String serviceAPI = "https://api.shop.example/polystone/profit/agent/train/detail/list";

        ApiClient.getWithParams(this, "终端培训列表", serviceAPI, params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Refresh and load-more do not show the full-screen loading view; only plain and
                // retry loads do.
                if (!loadMore && !refresh) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                loadingView.setVisibility(View.GONE);

                // Called for every kind of load so no refresh or load-more state stays pending.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String jsonString = response.getBody();
                LogUtils.debug("终端培训列表返回结果：" + jsonString);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTrainListActivity.this, jsonString, false);
                if (!resultInfo.isOK()) {
                    // The server rejected an append, so the page it advanced is returned.
                    if (loadMore) {
                        pageNum -= 1;
                    }
                    return;
                }

                JSONObject json = JsonUtils.toJSONObject(resultInfo.getData());
                // A missing data object leaves the current list and views unchanged.
                if (json == null) {
                    return;
                }

                List<TerminalTrain> list = JsonUtils.toList(json.optString("list"), TerminalTrain[].class);

                if (!loadMore) {
                    if (!ValidateUtils.isEmpty(list)) {
                        // On page 1, a non-empty result becomes the new list with a fresh adapter,
                        // and an empty result hides the list view.
                        trains = list;
                        adapter = new TrainAdapter(TerminalTrainListActivity.this, trains);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isEmpty(list)) {
                        // Assumes trains and adapter already exist from a non-empty page-1 load.
                        trains.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // No rows in an append means there is nothing further; load-more stays off
                        // until a page-1 load.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                loadingView.setVisibility(View.GONE);
                // Restores the page number a failed append advanced.
                if (loadMore) {
                    pageNum -= 1;
                }

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retryView) {
            // Retry runs a plain page-1 load with the loading view.
            loadData(false, false);
        }
    }
}
