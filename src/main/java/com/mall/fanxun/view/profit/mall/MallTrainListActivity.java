/*
 * Lists direct-invite rewards page by page in an XRecyclerView, with every load going through
 * loadTrainList. The first load and the reload view request page 1 and show the full-screen
 * loading view. Pull-to-refresh requests page 1 after a one-second delay without that view, and
 * load-more requests the next page. The fields pageNum, trainList and trainAdapter carry state
 * between calls: a first-page response replaces the list and adapter, a later page appends to
 * them, and a failed later page steps pageNum back. No item click handling is set here.
 */
package com.mall.fanxun.view.profit.mall;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TrainAdapter2;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallTrain;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城交易-商城直邀奖励列表
 */
public class MallTrainListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private XRecyclerView rvTrainList;
    private LinearLayout llLoading;
    private LinearLayout llReload;

    /**
     * Set only by a non-empty first page. Load-more appends to trainList and redraws through
     * trainAdapter, so it needs an earlier first page to have set both.
     */
    private TrainAdapter2 trainAdapter;
    private List<MallTrain> trainList;
    /**
     * Number of the last requested page, stepped back when a load-more request fails.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_list;
    }

    @Override
    protected void loadData() {
        loadTrainList(false, false);
    }

    @Override
    protected void initListener() {
        llReload.setOnClickListener(this);
        rvTrainList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1000 ms, then reloads page 1, with isPullRefresh as true so the
                // full-screen loading view stays hidden.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadTrainList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTrainList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_white),
                ContextCompat.getColor(this, R.color.color_333331), true);
        setTitleBar("直邀奖励", true);

        llLoading = (LinearLayout) findViewById(R.id.ll_loadingParent);
        llReload = (LinearLayout) findViewById(R.id.ll_reload);
        rvTrainList = (XRecyclerView) findViewById(R.id.rv_tradeList);
        rvTrainList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        // The reload view restarts at page 1 and shows the full-screen loading view.
        if (view.getId() == R.id.ll_reload) {
            loadTrainList(false, false);
        }
    }

    /**
     * 奖励列表
     *
     * @param isPullRefresh 是否刷新
     * @param isLoadMore    是否加载更多
     */
    private void loadTrainList(boolean isPullRefresh, boolean isLoadMore) {
        // The network check runs before pageNum changes, so an offline load-more keeps the page
        // number. Both list indicators are ended so neither keeps spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            llLoading.setVisibility(View.GONE);
            rvTrainList.refreshComplete();
            rvTrainList.loadMoreComplete();
            return;
        }
        // Example: after page 1, load-more asks for page 2. Any other call resets to page 1 and
        // clears the no-more flag so load-more can work again.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            rvTrainList.setNoMore(false);
        }

        // Pages of 50 items; unlike the trade list, no filter parameter is ever added.
        int pageSize = 50;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        ApiClient.getWithParams(this, "商城直邀奖励列表",
                "http://api.mall.example/service/profit/invite/reward", params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        // Indicators are ended before the response is checked, so they stop on
                        // every outcome that reaches this handler.
                        llLoading.setVisibility(View.GONE);
                        rvTrainList.refreshComplete();
                        rvTrainList.loadMoreComplete();

                        String result = response.getBody();
                        LogUtils.logInfo("商城直邀奖励列表返回结果：" + result);
                        ResultInfo info = ApiClient.parseResponse(MallTrainListActivity.this, result, false);
                        // A failed load-more steps pageNum back; from page 2 it returns to 1, so
                        // the next load-more retries page 2.
                        if (!info.isOK()) {
                            if (isLoadMore)
                                pageNum--;
                            return;
                        }

                        JSONObject json = JsonUtils.toJsonObject(info.getData());
                        if (json == null)
                            return;

                        // The page's items are read from the list field of the data object.
                        List<MallTrain> tradeList = JsonUtils.parseArray(json.optString("list"), MallTrain[].class);
                        if (!isLoadMore) {
                            // A first page with items replaces trainList and builds a fresh
                            // adapter; an empty first page hides the list instead.
                            if (!ValidateUtils.isListEmpty(tradeList)) {
                                trainList = tradeList;
                                trainAdapter = new TrainAdapter2(MallTrainListActivity.this, trainList);
                                rvTrainList.setAdapter(trainAdapter);
                                rvTrainList.setVisibility(View.VISIBLE);
                            } else {
                                rvTrainList.setVisibility(View.GONE);
                            }
                        } else {
                            // A later page with items is appended and redrawn; an empty one marks
                            // the list as having no more data until a reset clears the flag.
                            if (!ValidateUtils.isListEmpty(tradeList)) {
                                trainList.addAll(tradeList);
                                trainAdapter.notifyDataSetChanged();
                            } else {
                                rvTrainList.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        // A transport error on load-more rolls pageNum back the same way as a
                        // non-OK response, then ends the indicators.
                        if (isLoadMore)
                            pageNum--;
                        llLoading.setVisibility(View.GONE);
                        rvTrainList.refreshComplete();
                        rvTrainList.loadMoreComplete();
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        // Only a first or reload load shows the full-screen loading view; refresh
                        // and load-more rely on the list's own indicators.
                        if (!isLoadMore && !isPullRefresh)
                            llLoading.setVisibility(View.VISIBLE);
                    }
                });
    }
}
