/*
 * Shows the signed-in agent's order list as pages of 50 rows fetched from the order-list endpoint
 * into an XRecyclerView. The first load, the retry view and pull-to-refresh reset to page 1 and
 * rebuild the adapter, while load-more asks for the next page and appends it to the shared
 * orderList. pageNum is raised before a load-more request and lowered again when that request
 * fails, so it keeps pointing at the last page shown. Tapping a row's address opens a dialog built
 * from that order.
 */
package com.mall.fanxun.view.business.payment.fpos;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.FposOrderAdapter;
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
import com.mall.fanxun.entity.FposBuyInfo;
import com.mall.fanxun.entity.FposOrder;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import dialog.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * FPOS订单列表页面
 */
public class FposOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Full-screen loading indicator; it is shown only for the first load or a retry, never for
     * refresh or load-more.
     */
    private LinearLayout loadingLayout;
    /**
     * Tapping this view runs a plain page-1 load again, the same as the first load.
     */
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;
    private FposOrderAdapter orderAdapter;
    /**
     * Rows behind orderAdapter: a first-page load replaces the list, and load-more appends to it
     * before notifying the adapter built with it.
     */
    private List<FposOrder> orderList;
    /**
     * Read from the "fposBuyInfo" extra in initParams and handed to each adapter that is created.
     */
    private FposBuyInfo buyInfo;
    /**
     * 1-based index of the page last requested, sent as "pageNum".
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_order_list;
    }

    @Override
    protected void initParams() {
        buyInfo = (FposBuyInfo) getIntent().getSerializableExtra("fposBuyInfo");
    }

    @Override
    protected void loadData() {
        loadOrders(false, false);
    }

    @Override
    protected void initListener() {
        // retryLayout and recyclerView are assigned in initView, so initView has to run before
        // this method.
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms on the main thread before reloading page 1, so the refresh header
                // stays visible for at least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOrders(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // isLoad=true makes loadOrders request the following page and append it to the
                // list.
                loadOrders(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.dark_blue_3), ContextCompat.getColor(this, R.color.red_1), true);
        setTitleBar("我的订单", true);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_view);
        retryLayout = (LinearLayout) findViewById(R.id.retry_view);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_view:
                // Both flags are false, so pageNum goes back to 1 and the loading view is shown
                // while the request runs.
                loadOrders(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * 加载订单列表
     *
     * @param isRefresh 是否刷新
     * @param isLoad    是否加载更多
     */
    private void loadOrders(boolean isRefresh, boolean isLoad) {
        // With no connection, both XRecyclerView indicators are stopped so a pending pull or
        // load-more does not hang, and pageNum is left unchanged.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // For example, after pages 1 and 2 a load-more sends pageNum 3, while a refresh or retry
        // sends 1.
        if (isLoad) {
            pageNum++;
        } else {
            pageNum = 1;
            // Clears any earlier "no more" state so load-more works again after a reset to page 1.
            recyclerView.setNoMore(false);
        }
        Map<String, String> param = new HashMap<>();
        param.put("pageNum", String.valueOf(pageNum));
        // Each request asks for 50 orders.
        param.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "订单列表", "https://api.shop.example/polystone/spos/order/list", param,
                new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        // The indicators are cleared before the result is parsed, so they stop
                        // even when parsing returns early.
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        String resultStr = response.getBody();
                        LogUtils.i("订单列表返回结果：" + resultStr);
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                FposOrderListActivity.this, resultStr, false);
                        // A failed load-more undoes the increment; for example, a failed request
                        // for page 3 leaves pageNum at 2 so the next attempt asks for page 3
                        // again.
                        if (!resultInfo.isOK()) {
                            if (isLoad) {
                                pageNum--;
                            }
                            return;
                        }
                        JSONObject dataObject = JsonUtils.parseObject(resultInfo.getData());
                        if (dataObject == null) {
                            return;
                        }
                        // 解析订单列表
                        List<FposOrder> orderItemList = JsonUtils.parseArray(dataObject.optString("list"), FposOrder[].class);
                        // On page 1 a new adapter replaces the old one; an empty first page hides
                        // the list instead.
                        if (!isLoad) {
                            if (!ValidateUtils.isEmpty(orderItemList)) {
                                orderList = orderItemList;
                                // 创建Adapter并设置到RecyclerView
                                orderAdapter = new FposOrderAdapter(FposOrderListActivity.this, orderList, buyInfo);
                                recyclerView.setAdapter(orderAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                // 设置地址点击监听器
                                orderAdapter.setOnAddrClickListener(new FposOrderAdapter.OnAddrClickListener() {
                                    @Override
                                    public void onAddrClick(int position) {
                                        // 显示地址详情弹窗
                                        showAddressDialog(orderList.get(position - 1));
                                    }
                                });
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty load-more page marks the end of the list; pageNum keeps
                            // that page's number, so an empty page 4 leaves pageNum at 4.
                            if (!ValidateUtils.isEmpty(orderItemList)) {
                                orderList.addAll(orderItemList);
                                orderAdapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // Same rollback as a failed parse, so a network error does not skip a
                        // page.
                        if (isLoad) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        // Refresh and load-more already show their own XRecyclerView indicators,
                        // so only the first load and retries show the full-screen view.
                        if (!isLoad && !isRefresh) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 显示地址详情弹窗
     *
     * @param order 订单信息
     */
    private void showAddressDialog(FposOrder order) {
        String phone = AgentNavigator.getAgentPhone(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_layout_address, null);
        LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.content_layout);
        TextView nameText = (TextView) dialogView.findViewById(R.id.name_text);
        TextView mobileText = (TextView) dialogView.findViewById(R.id.mobile_text);
        TextView addressText = (TextView) dialogView.findViewById(R.id.address_text);
        TextView closeText = (TextView) dialogView.findViewById(R.id.close_text);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // The dialog content is 72% of the screen width, cast down to an int; a 1080 px wide
        // screen gives 777 px.
        layoutParams.width = (int) (NetworkUtils.getDisplayMetrics(this).widthPixels * 0.72);
        contentLayout.setLayoutParams(layoutParams);
        final Dialog dialog = DialogUtils.createDialog(this, dialogView, 0, 0);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close text only dismisses the dialog.
                dialog.dismiss();
            }
        });
        // Name and mobile come from the agent's stored details, and only the address comes from
        // the tapped order.
        nameText.setText(AgentNavigator.getAgentName(this));
        mobileText.setText(AgentNavigator.getAgentPhone(this));
        addressText.setText(order.getAddress());
        dialog.show();
    }
}
