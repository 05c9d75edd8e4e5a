/*
 * Shows a paged list of trade records with pull-to-refresh and load-more, all routed through
 * loadTrades. pageNum and tradeList are shared between the listeners and the request callback. A
 * first page replaces tradeList and the adapter, and each later page is appended to the same list
 * before the adapter redraws, so load-more relies on an earlier non-empty first page.
 */
package com.mall.fanxun.view.profit.payment.fpos;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposTrade;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.FposTradeAdapter;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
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

public class FposTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout emptyView, searchButton;
    private XRecyclerView recyclerView;
    private FposTradeAdapter tradeAdapter;

    /**
     * 1-based index of the last page requested.
     */
    private int pageNum = 1;
    private List<FposTrade> tradeList;


    /**
     * isSilenceLoad keeps emptyView hidden at start for refreshes. isLoadMore appends the next
     * page.
     */
    private void loadTrades(final boolean isSilenceLoad, final boolean isLoadMore){
        // The offline path leaves pageNum untouched and ends both list indicators.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this, "无网络连接");
            emptyView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after page 4, a load-more sends pageNum 5. Other calls reset it to 1 and clear
        // the no-more flag.
        if(isLoadMore){
            pageNum++;
        }else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        final Map<String,String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // 50 rows per page; no other parameters are sent.
        params.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "交易列表", "http://api.shop.example/service/spos/trade/detail/list", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        // Indicators end before parsing, which also covers the rejected path
                        // below.
                        emptyView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        String jsonString = response.body();
                        LogUtils.log("交易列表返回结果："+ jsonString);

                        ResultInfo resultInfo = ApiClient.parseResponse(FposTradeListActivity.this, jsonString, false);
                        // A rejected load-more steps pageNum back so the page is fetched again
                        // next time.
                        if (!resultInfo.isOK()) {
                            if(isLoadMore){
                                pageNum--;
                            }
                            return;
                        }

                        JSONObject dataJsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                        if(dataJsonObject == null){
                            return;
                        }

                        // Trades are taken from the "list" field of the data object.
                        String tradesStr = dataJsonObject.optString("list");
                        List<FposTrade> trades = JsonUtils.toList(tradesStr, FposTrade[].class);

                        // A first page replaces the list and the adapter; an empty first page
                        // hides the list.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(trades)) {
                                tradeList = trades;
                                tradeAdapter = new FposTradeAdapter(FposTradeListActivity.this, tradeList);
                                recyclerView.setAdapter(tradeAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty later page flags the end. Otherwise rows are appended and
                            // the adapter redraws.
                            if (ValidateUtils.isListEmpty(trades)) {
                                recyclerView.setNoMore(true);
                            } else {
                                tradeList.addAll(trades);
                                tradeAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        // emptyView shows only for visible first-page loads.
                        if(!isLoadMore && !isSilenceLoad){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        // Error rollback, e.g. pageNum 5 back to 4, so a retry asks for the same
                        // page.
                        if(isLoadMore){
                            pageNum--;
                        }
                        emptyView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }


    @Override
    protected void loadData() {
        loadTrades(false, false);
    }

    @Override
    protected void initListener() {
        searchButton.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh is silent and delayed 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTrades(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTrades(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.textAlphaColor), true);
        setTitleBar("交易明细", true);

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        searchButton = (LinearLayout) findViewById(R.id.searchBtn);

        recyclerView = (XRecyclerView) findViewById(R.id.loadMoreView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.searchBtn:
                // Reloads page 1; no search filter is sent.
                loadTrades(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Same layout resource as the lower-list and allowance screens.
        return R.layout.activity_fpos_activate_lower_list;
    }
}
