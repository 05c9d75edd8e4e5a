/*
 * Shows a paged list of after-sale requests and lets the user open one or cancel it. loadOrders
 * fetches pages of 50 rows into the shared orders list and page counter. A first-page load
 * replaces the list and builds a new adapter, while a load-more appends to the existing list.
 * setItemListeners must run after each new adapter is made, because the detail and cancel clicks
 * are bound to that adapter. Cancelling goes through a confirm dialog to cancelAfterSale; a
 * successful cancel, or an OK result from the detail screen, reloads the first page.
 */
package com.mall.fanxun.view.mall.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AfterSaleAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderServe;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import dialog.AlertDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单售后列表
 */

public class MallOrderServeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Rows shown by the adapter. They are replaced on a first-page load, appended to on load-more,
     * and indexed by both click listeners.
     */
    private List<MallOrderServe> orders;

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;
    private AfterSaleAdapter adapter;

    /**
     * One-based number of the last page requested. It is reset to 1 for first-page loads, raised
     * before a load-more, and lowered back if that load-more fails, so it keeps pointing at the
     * last page actually loaded.
     */
    private int page = 1;

    /**
     * 取消售后
     */
    private void cancelAfterSale(String afterSaleNo) {

        Map<String, String> params = new HashMap<>();
        params.put("afterSaleNo", afterSaleNo);

        // The loading dialog is shown when the request starts and dismissed in both the success
        // and the failure callbacks.
        ApiClient.postWithParams(this, "取消售后", "http://api.mall.example/api/mall/aftersale/cancel", params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String strResult = response.body();
                LogUtils.logInfo("取消售后返回结果：" + strResult);

                // A non-OK result only shows its error message, falling back to the generic
                // failure text, and the list is not reloaded.
                ResultInfo ri = ApiClient.parseResponse(MallOrderServeListActivity.this, strResult, false);
                if (!ri.isOK()) {
                    ApiClient.showToast(MallOrderServeListActivity.this, ri.getErrorMsg(), "操作失败");
                    return;
                }

                ToastUtils.showLongToast(MallOrderServeListActivity.this, "已取消");
                // Reloads from page 1 as an initial load, so the full-screen loading layout shows
                // and a failure brings up the retry layout.
                loadOrders(false, false);
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(MallOrderServeListActivity.this, "操作失败");
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

        });

    }

    /**
     * 加载订单
     */
    private void loadOrders(boolean isPullRefresh, final boolean isLoadMore) {

        // Without a network no request is sent and page is left unchanged. The retry layout
        // appears only for the initial load, since pull-refresh and load-more keep the list on
        // screen.
        if (!NetworkUtils.isNetworkConnected(MallOrderServeListActivity.this)) {
            ToastUtils.showShortToast(MallOrderServeListActivity.this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            if (!isLoadMore && !isPullRefresh) {
                retryLayout.setVisibility(View.VISIBLE);
            }
            // Both indicators are stopped because the caller may be either a refresh or a
            // load-more.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Load-more advances the page before the request, for example from 2 to 3. Any other load
        // restarts at 1 and turns load-more back on after an earlier no-more state.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "售后列表", "http://api.mall.example/api/mall/aftersale/list", params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String strResult = response.body();
                LogUtils.logInfo("售后列表返回结果：" + strResult);

                ResultInfo ri = ApiClient.parseResponse(MallOrderServeListActivity.this, strResult, false);
                if (!ri.isOK()) {
                    // Undoing the increment lets the next load-more ask for the same page again:
                    // if page 3 fails, page goes back to 2, and the next scroll requests 3.
                    if (isLoadMore) {
                        page--;
                    }
                    return;
                }

                JSONObject jo = JsonUtils.toJsonObject(ri.getData());
                if (jo == null) {
                    return;
                }

                // The rows are read from the list field of the data object.
                List<MallOrderServe> newOrders = JsonUtils.parseArray(jo.optString("list"), MallOrderServe[].class);

                if (!isLoadMore) {
                    // An empty first page hides the list rather than clearing it, so orders keeps
                    // its previous rows.
                    if (!ValidateUtils.isListEmpty(newOrders)) {
                        orders = newOrders;
                        // A new adapter is created on every non-empty first-page load, so the item
                        // listeners are set again below.
                        adapter = new AfterSaleAdapter(MallOrderServeListActivity.this, orders);
                        recyclerView.setAdapter(adapter);

                        recyclerView.setVisibility(View.VISIBLE);

                        setItemListeners();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(newOrders)) {
                        orders.addAll(newOrders);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty load-more page marks the end so the list stops asking for more,
                        // and page keeps its incremented value.
                        recyclerView.setNoMore(true);
                    }
                }

            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                // On failure, load-more undoes its page increment, and only the initial load shows
                // the retry layout.
                if (isLoadMore) {
                    page--;
                } else if (!isPullRefresh) {
                    retryLayout.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full-screen loading layout is used only for the initial load; refresh and
                // load-more rely on the list's own indicators.
                if (!isLoadMore && !isPullRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    /**
     * 设置订单监听器
     */
    private void setItemListeners() {
        // Both listeners read orders at position - 1, so a reported position is one greater than
        // the list index: position 1 maps to orders.get(0).
        adapter.setOnDetailClickListener(new AfterSaleAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(int position) {
                // 售后详情
                Intent i = new Intent(MallOrderServeListActivity.this, MallOrderServeDetailActivity.class);
                i.putExtra("afterSaleNo", orders.get(position - 1).getAfterSaleNo());
                // Request code 301 is matched in onActivityResult, which reloads the list when the
                // detail screen returns RESULT_OK.
                startActivityForResult(i, 301);
            }
        });
        adapter.setOnCancelClickListener(new AfterSaleAdapter.OnCancelClickListener() {
            @Override
            public void onCancelClick(final int position) {
                // 取消售后
                new AlertDialogBuilder(MallOrderServeListActivity.this)
                        .setMessage("确认取消申请？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The after-sale number is read when the user confirms, from
                                // orders as it stands at that moment.
                                cancelAfterSale(orders.get(position - 1).getAfterSaleNo());
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 2131427371;
    }

    @Override
    protected void loadData() {
        loadOrders(false, false);
    }

    @Override
    protected void initListener() {

        retryLayout.setOnClickListener(this);

        // Pull-to-refresh posts the page-1 reload one second later, while load-more runs at once.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadOrders(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadOrders(false, true);
            }
        });

    }

    @Override
    protected void initView() {

        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("售后", true);

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        retryLayout = (LinearLayout) findViewById(R.id.retryLayout);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as returning with the back key, leaves the list as it is.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            loadOrders(false, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retryLayout:
                // Retry reruns the initial first-page load.
                loadOrders(false, false);
                break;
        }
    }

}
