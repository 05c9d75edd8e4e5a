/*
 * Shows a paged list of lower-level activation records with pull-to-refresh and load-more, every
 * path going through loadLowerList. pageNum and lowerList carry state between the listeners and
 * the request callback. A first-page load replaces lowerList and builds a new adapter, while
 * load-more appends to the same list and redraws it. Load-more therefore depends on an earlier
 * non-empty first page having created lowerList and lowerAdapter.
 */
package com.mall.fanxun.view.profit.payment.fpos;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposActivateLower;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.LowerListAdapter;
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

public class FposActivateLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout emptyView, searchButton;
    private XRecyclerView recyclerView;
    private LowerListAdapter lowerAdapter;

    /**
     * 1-based index of the last page requested.
     */
    private int pageNum = 1;
    private List<FposActivateLower> lowerList;


    /**
     * isSilenceLoad keeps emptyView hidden at request start and is used by refresh. isLoadMore
     * asks for the following page and appends it.
     */
    private void loadLowerList(final boolean isSilenceLoad, final boolean isLoadMore){
        // The offline exit happens before pageNum changes and stops both list indicators.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this, "无网络连接");
            emptyView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after page 2, a load-more requests page 3. Any other call goes back to page 1
        // and clears the no-more flag.
        if(isLoadMore){
            pageNum++;
        }else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        final Map<String,String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Fixed page size of 50; no filter parameters are sent.
        params.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "下级激活列表", "http://api.shop.example/service/spos/sub/active/detail/list", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        // Indicators are stopped first so they also stop when the result below is
                        // rejected.
                        emptyView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        String jsonString = response.body();
                        LogUtils.log("下级激活列表返回结果："+ jsonString);

                        ResultInfo resultInfo = ApiClient.parseResponse(FposActivateLowerListActivity.this, jsonString, false);
                        // Undoes the page advance on a rejected load-more so a retry fetches the
                        // same page.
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

                        // Rows are read from the "list" field of the data object.
                        String lowerJsonStr = dataJsonObject.optString("list");
                        List<FposActivateLower> lowers = JsonUtils.toList(lowerJsonStr, FposActivateLower[].class);

                        // A first page replaces the data and the adapter; an empty first page just
                        // hides the list.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(lowers)) {
                                lowerList = lowers;

                                lowerAdapter = new LowerListAdapter(FposActivateLowerListActivity.this, lowerList);
                                recyclerView.setAdapter(lowerAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty later page flags the end of the data. Otherwise rows are
                            // appended in place and the adapter redraws.
                            if (ValidateUtils.isListEmpty(lowers)) {
                                recyclerView.setNoMore(true);
                            } else {
                                lowerList.addAll(lowers);
                                lowerAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        // emptyView shows only for a visible first-page load.
                        if(!isLoadMore && !isSilenceLoad){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        // Same rollback as for a rejected result, so the failed page is requested
                        // again.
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
        loadLowerList(false, false);
    }

    @Override
    protected void initListener() {
        searchButton.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 silently after a 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLowerList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadLowerList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.textAlphaColor), true);
        setTitleBar("平台专属激活奖励", true);

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        searchButton = (LinearLayout) findViewById(R.id.searchBtn);

        recyclerView = (XRecyclerView) findViewById(R.id.loadMoreView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The search button only reloads page 1, since this screen sends no search criteria.
            case R.id.searchBtn:
                loadLowerList(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout is shared with the allowance and trade screens, which look up the same view
        // ids.
        return R.layout.activity_fpos_activate_lower_list;
    }
}
