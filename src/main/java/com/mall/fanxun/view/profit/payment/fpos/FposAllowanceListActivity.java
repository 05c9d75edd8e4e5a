/*
 * Shows a paged list of allowance records, with pull-to-refresh and load-more handled by
 * loadAllowances and a rate view attached as the adapter's footer. pageNum and allowanceList are
 * shared between the listeners and the request callback. A first page replaces the list and builds
 * a fresh adapter carrying the footer, and later pages append to allowanceList. It also changes
 * levelImage's background when the user's proxy level equals 3.
 */
package com.mall.fanxun.view.profit.payment.fpos;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposAllowance;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.FposAllowanceAdapter;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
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

public class FposAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout emptyView, searchButton;
    private XRecyclerView recyclerView;

    /**
     * 1-based index of the last page requested.
     */
    private int pageNum = 1;
    private List<FposAllowance> allowanceList;
    private ImageView levelImage;
    private FposAllowanceAdapter allowanceAdapter;
    /**
     * Inflated once in initView and attached as the footer of each new adapter.
     */
    private View headerView;


    /**
     * isSilenceLoad keeps emptyView hidden at start. isLoadMore fetches the next page and appends
     * it.
     */
    private void loadAllowances(final boolean isSilenceLoad, final boolean isLoadMore){
        // Returns before pageNum changes, stopping both list indicators.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this, "无网络连接");
            emptyView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after page 1, a load-more asks for page 2. Other loads restart at 1 and
        // re-enable load-more.
        if(isLoadMore){
            pageNum++;
        }else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        final Map<String,String> params = new HashMap<>();

        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "闪pos津贴列表", "http://api.shop.example/service/spos/manager/detail/list", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        // Indicators stop before parsing, so a rejected result still ends them.
                        emptyView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        String jsonString = response.body();
                        LogUtils.log("闪pos津贴列表返回结果："+ jsonString);

                        ResultInfo resultInfo = ApiClient.parseResponse(FposAllowanceListActivity.this, jsonString, false);
                        // Rolls back the page advance so a retried load-more asks for the same
                        // page.
                        if (!resultInfo.isOK()) {
                            if (isLoadMore) {
                                pageNum--;
                            }
                            return;
                        }

                        JSONObject dataJsonObj = JsonUtils.toJsonObject(resultInfo.getData());
                        if(dataJsonObj == null){
                            return;
                        }

                        String allowanceJsonStr = dataJsonObj.optString("list");
                        List<FposAllowance> allowances = JsonUtils.toList(allowanceJsonStr, FposAllowance[].class);

                        // On a first page the footer is set on the new adapter before setAdapter.
                        // An empty first page hides the list, and the footer with it.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(allowances)) {
                                allowanceList = allowances;

                                allowanceAdapter = new FposAllowanceAdapter(FposAllowanceListActivity.this,
                                        allowanceList);
                                // The same footer view instance is handed to each adapter created
                                // on a reload.
                                allowanceAdapter.setFooterView(headerView);
                                recyclerView.setAdapter(allowanceAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty later page marks the end. Otherwise rows join the list the
                            // adapter already holds.
                            if (ValidateUtils.isListEmpty(allowances)) {
                                recyclerView.setNoMore(true);
                            } else {
                                allowanceList.addAll(allowances);
                                allowanceAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        // emptyView appears only for visible first-page loads.
                        if(!isLoadMore && !isSilenceLoad){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        // A failed load-more rolls pageNum back, e.g. from 3 to 2.
                        if (isLoadMore) {
                            pageNum--;
                        }
                        emptyView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }


    @Override
    protected void initParams() {
        // Uses levelImage, so initView must already have found that view. Level 3 gets the company
        // image, and other levels leave the background unchanged.
        if(AgentNavigator.getUserAgent(this).getZhongduan().getProxyLevel() == 3){
            levelImage.setBackgroundResource(R.mipmap.company);
        }
    }

    @Override
    protected void loadData() {
        loadAllowances(false, false);
    }

    @Override
    protected void initListener() {
        searchButton.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh runs silently 1000 ms after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAllowances(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadAllowances(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.textAlphaColor), true);
        setTitleBar("管理津贴", true);

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        searchButton = (LinearLayout) findViewById(R.id.searchBtn);
        levelImage = (ImageView) findViewById(R.id.levelImage);

        recyclerView = (XRecyclerView) findViewById(R.id.loadMoreView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated with the list as parent for layout params but not attached; the adapter places
        // it as a footer.
        headerView = getLayoutInflater().inflate(R.layout.footer_allowance_rate, recyclerView, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.searchBtn:
                // Reloads page 1; this screen sends no search criteria.
                loadAllowances(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Reuses the lower-list layout, from which this screen looks up emptyView, searchBtn and
        // loadMoreView.
        return R.layout.activity_fpos_activate_lower_list;
    }
}
