/*
 * Lists merchants filtered by the audit state from the intent and opens each merchant's management
 * screen. loadMerchants serves both the first load or retry (isRefresh false) and pull-to-refresh
 * (isRefresh true). Only the non-refresh path shows the loading view, and only it shows the retry
 * view when the network is down or the request fails; every outcome calls loadMoreComplete on the
 * list. Each successful response replaces the list and the adapter wholesale. Load-more does
 * nothing, and setNoMore(true) marks the list as having no further pages.
 */
package com.mall.fanxun.view.business.spos;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.SposMer;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.SposMerAdapter;
import listener.OnItemClickListener;

public class SposManageMerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    
    private XRecyclerView merchantListView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    private SposMerAdapter merchantAdapter;

    private List<SposMer> merchantList;

    /**
     * Read once in initParams with a default of -1. It is sent as the "state" query parameter,
     * given to the adapter, and forwarded to whichever management screen is opened.
     */
    private int auditStatus;


    // 获取商户列表
    private void loadMerchants(final boolean isRefresh) {
        // When offline, no request is sent. A toast appears, the loading view is hidden, and the
        // retry view appears only for a non-refresh load.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            if (!isRefresh) {
                retryLayout.setVisibility(View.VISIBLE);
            }
            merchantListView.loadMoreComplete();
            return;
        }
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", String.valueOf(auditStatus));
        
        ApiClient.getWithParams(this, "商户列表", "http://203.0.113.10:36742/merchant/list", params,
                new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // A pull-to-refresh does not bring back the full-screen loading view.
                if (!isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Success hides both the loading and retry views before the body is parsed, so
                // even a non-OK result clears them.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                merchantListView.loadMoreComplete();

                String resp = response.getBody();
                LogUtils.log("商户列表返回结果：" + resp);

                ResultInfo resultInfo = ApiClient.parseResponse(SposManageMerListActivity.this, resp, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                List<SposMer> mer_list = JsonUtils.parseArray(resultInfo.getData(), SposMer[].class);

                // An empty list hides the whole list view; a later non-empty response makes it
                // visible again further down.
                if (ValidateUtils.isListEmpty(mer_list)) {
                    merchantListView.setVisibility(View.GONE);
                    return;
                }

                merchantList = mer_list;

                merchantAdapter = new SposMerAdapter(SposManageMerListActivity.this, merchantList, auditStatus);
                merchantListView.setAdapter(merchantAdapter);
                merchantListView.setVisibility(View.VISIBLE);

                merchantAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // 获取该商户数据
                        SposMer merData = merchantList.get(pos-1);

                        // 传递商户数据
                        if (merData.getIncomType() == 2) {
                            Intent intent = new Intent(SposManageMerListActivity.this, SposManageCropActivity.class);
                            intent.putExtra("sposAuditStatus", auditStatus);
                            intent.putExtra("sposMer", merData);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(SposManageMerListActivity.this, SposManageTinyActivity.class);
                            intent.putExtra("sposAuditStatus", auditStatus);
                            intent.putExtra("sposMer", merData);
                            startActivity(intent);
                        }

                    }
                });
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);
                if (!isRefresh) {
                    retryLayout.setVisibility(View.VISIBLE);
                }
                merchantListView.loadMoreComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_manage_mer_list;
    }

    @Override
    protected void initParams() {
        auditStatus = getIntent().getIntExtra("sposAuditStatus", -1);

        // Status 3 uses the "商户管理" title and every other value uses "进件管理", including the default
        // -1.
        if (auditStatus == 3) {
            setTitleBar("商户管理", true);
        } else {
            setTitleBar("进件管理", true);
        }
    }

    @Override
    protected void loadData() {
        // The first load uses the non-refresh path, so the loading view is shown and a failure
        // brings up the retry view.
        loadMerchants(false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);

        // 设置XRecyclerView的刷新和加载更多
        merchantListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh request is sent one second later through a Handler on the current
                // thread, and always with isRefresh true.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMerchants(true);
                    }
                }, 1000L);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading_ll);
        retryLayout = findViewById(R.id.retry_ll);

        merchantListView = findViewById(R.id.recycler_view);
        merchantListView.setLayoutManager(new LinearLayoutManager(this));
        // Marks the list as having no more pages; the empty onLoadMore above never fetches further
        // pages.
        merchantListView.setNoMore(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.retry_ll:
                // Retrying goes through the non-refresh path, so the loading view shows again and
                // another failure brings the retry view back.
                loadMerchants(false);
                break;
        }
    }
}
