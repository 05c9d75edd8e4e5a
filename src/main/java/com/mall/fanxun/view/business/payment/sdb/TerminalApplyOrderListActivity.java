/*
 * Lists the agent's orders with the same paging scheme as the application list: 50 per page,
 * pageNum moved forward for load-more and rolled back on failure. The buy info passed in as the
 * "terBuyInfo" extra goes to each adapter created for the first page. That adapter also gets an
 * address-click listener that opens a dialog. The dialog shows the agent's name and phone from
 * AgentNavigator next to the order's address. Refresh waits 1000 ms before reloading, and the
 * retry view reloads page 1.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TerminalApplyOrderAdapter;
import app.net.callback.StringRequestListener;
import dialog.DialogUtils;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerBuyInfo;
import com.mall.fanxun.entity.TerminalApplyOrder;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TerminalApplyOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Read once in initParams and passed unchanged to the adapter. The code here never checks it
     * for null.
     */
    private TerBuyInfo buyInfo;
    private List<TerminalApplyOrder> orders;
    private TerminalApplyOrderAdapter adapter;
    private LinearLayout emptyView;
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;
    private int pageNum = 1;

    @Override
    protected void initParams() {
        buyInfo = (TerBuyInfo) getIntent().getSerializableExtra("terBuyInfo");
    }

    @Override
    protected void loadData() {
        loadOrders(false,false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOrders(true, false);
                    }
                }, 1000L);
            }

            @Override
            public void onLoadMore() {
                loadOrders(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_ffffff),
                ContextCompat.getColor(this, R.color.color_222222),true);
        setTitleBar("我的订单",true);

        emptyView =  findViewById(R.id.card_empty_view);
        retryLayout = findViewById(R.id.ll_supplier_empty);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * isRefresh only hides the loading view at start. isLoadMore chooses between the next page and
     * page 1, and between appending and replacing.
     */
    private void loadOrders(boolean isRefresh, boolean isLoadMore) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortToast(this,"无网络连接");
            emptyView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: pageNum 1 becomes 2 on load-more. An error or non-OK reply sets it back to 1.
        if (isLoadMore) {
            pageNum = pageNum + 1;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> data = new HashMap<>();
        data.put("pageNum", String.valueOf(pageNum));
        data.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "订单列表", "https://api.shop.example/polystone/business/agent/order/list", data, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The empty-card view is visible only while a first or retry load is in flight.
                if (!isLoadMore && !isRefresh) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Rolling back keeps the next load-more aimed at the page that failed.
                if (isLoadMore) {
                    pageNum = pageNum - 1;
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                emptyView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String resultJson = response.body();
                LogUtils.logInfo("订单列表返回结果："+resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalApplyOrderListActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    if (isLoadMore) {
                        pageNum = pageNum - 1;
                    }
                    return;
                }
                JSONObject dataObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (dataObject == null) {
                    return;
                }
                List<TerminalApplyOrder> list = JsonUtils.parseArray(dataObject.optString("list"),
                        TerminalApplyOrder[].class);
                // A non-empty first page builds a new adapter, and the old adapter with its
                // listener is dropped. An empty first page hides the list.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        orders = list;
                        adapter = new TerminalApplyOrderAdapter(TerminalApplyOrderListActivity.this,
                                orders, buyInfo);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        // The listener is attached only when a first-page adapter is created.
                        // Load-more pages reuse that adapter, so appended rows are covered too.
                        adapter.setOnAddrClickListener(new TerminalApplyOrderAdapter.OnAddrClickListener() {
                            @Override
                            public void onAddrClick(int position) {
                                // positions include the list header, hence the offset
                                showAddressDialog(orders.get(position - 1));
                            }
                        });
                    }
                    else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(list)) {
                        // Appending needs orders and adapter from an earlier non-empty first page.
                        orders.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page sets no-more. Only a refresh or retry clears that flag
                        // again.
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
    }

    /**
     * Builds the address dialog by hand. Its root width is a fraction of the screen, and the close
     * label dismisses it.
     */
    private void showAddressDialog(TerminalApplyOrder order) {
        AgentNavigator.getAgentPhone(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sdb_terminal_address, null);
        final LinearLayout llRootView = dialogView.findViewById(R.id.ll_root_view);
        TextView tvUserName = dialogView.findViewById(R.id.tv_name);
        TextView tvPhone = dialogView.findViewById(R.id.tv_phone);
        TextView tvAddress = dialogView.findViewById(R.id.tv_address);
        TextView tvClose = dialogView.findViewById(R.id.tv_close);
        ViewGroup.LayoutParams layoutParams = llRootView.getLayoutParams();
        // Example: on a screen 1080 px wide, 1080 × 0.72 = 777.6, which the int cast truncates to
        // 777 px.
        layoutParams.width = (int) (NetworkUtils.getDisplayMetrics(this).widthPixels * 0.72);
        llRootView.setLayoutParams(layoutParams);
        final Dialog dialog = DialogUtils.createDialog(this, dialogView, 0, 0);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Name and phone always come from the signed-in agent. Only the address comes from the
        // order that was tapped.
        tvUserName.setText(AgentNavigator.getAgentName(this));
        tvPhone.setText(AgentNavigator.getAgentPhone(this));
        tvAddress.setText(order.getAddress());
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_supplier_empty:
                loadOrders(false, false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ter_buy_order;
    }
}
