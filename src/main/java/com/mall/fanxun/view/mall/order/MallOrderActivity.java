/*
 * Shows the signed-in user's mall orders in a paged list filtered by one of five status tabs (-1
 * all, 0, 10, 20, 30), and launches the pages that pay, cancel, delete, receive, review, track,
 * return or invoice an order. Opening the page, tapping a tab or returning from a child page leads
 * to filterByStatus or loadOrders, which fetch page 1 and replace the list, while
 * pull-to-load-more fetches the next page and appends to it. The fields orderStatus, pageNum,
 * orders and orderAdapter hold the list state that every request callback reads and updates. Child
 * pages are started with request codes 301 to 305, and onActivityResult uses those codes to decide
 * whether to reload the list or switch to the completed tab.
 */
package com.mall.fanxun.view.mall.order;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.OrderListAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrder;
import com.mall.fanxun.entity.MallOrderGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mall.MallPayModeListActivity;
import com.mall.fanxun.view.mall.invoice.InvoiceAddActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import dialog.AlertDialogBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MallOrderActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView tabAll;
    private TextView tabPendingPay;
    private TextView tabPendingShip;
    private TextView tabPendingReceive;
    private TextView tabCompleted;
    private TextView serveEntry;
    private ImageView tabIndicatorAllIcon;
    private ImageView tabIndicatorAll;
    private ImageView tabIndicatorPendingShip;
    private ImageView tabIndicatorPendingReceive;
    private ImageView tabIndicatorCompleted;
    private LinearLayout emptyLayout;
    private LinearLayout refreshLayout;
    private XRecyclerView orderList;

    /**
     * Current status filter. The value -1 means "all" and is left out of the request, while 0, 10,
     * 20 and 30 are sent as the orderStatus parameter.
     */
    private int orderStatus;
    /**
     * One-based page index for the list request. A full reload resets it to 1, and load-more
     * increments it before the request and decrements it again if that request fails.
     */
    private int pageNum = 1;
    /**
     * Read from the launching intent. When false, the back row is hidden and onKeyDown stops the
     * back key from closing this page.
     */
    private boolean canClickBack = false;
    /**
     * Parallel to tabIndicators by index, so entry i of each list belongs to the same tab, and
     * filterByStatus relies on that pairing.
     */
    private List<TextView> tabTextViews;
    private List<ImageView> tabIndicators;
    /**
     * The list handed to the current adapter. A full reload replaces it with a new list and a new
     * adapter, while load-more appends to it in place and then notifies the adapter.
     */
    private List<MallOrder> orders;

    private OrderListAdapter orderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order;
    }

    @Override
    protected void initParams() {
        // Both extras are optional: a missing orderStatus opens the "all" tab and a missing
        // canClickBack hides the back row. The views and tab lists used here must already be set
        // up by initView.
        orderStatus = getIntent().getIntExtra("orderStatus", -1);
        canClickBack = getIntent().getBooleanExtra("canClickBack", false);
        if (canClickBack) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }
        // Triggers the first load, so the list is fetched once the tabs have been highlighted.
        filterByStatus(orderStatus);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        tabPendingPay.setOnClickListener(this);
        tabPendingShip.setOnClickListener(this);
        tabPendingReceive.setOnClickListener(this);
        tabCompleted.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        serveEntry.setOnClickListener(this);

        // Pull-down refresh reloads page 1 while keeping the empty layout hidden (isRefresh true),
        // and pull-up requests the next page.
        orderList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Runs the reload about one second after the pull gesture, on a Handler tied to
                // the looper of the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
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
        setStatusBar(ContextCompat.getColor(this, R.color.main_green), ContextCompat.getColor(this, R.color.white), true);

        backLayout = findViewById(R.id.mall_order_back);

        tabAll = findViewById(R.id.mall_order_tab_all);
        tabPendingPay = findViewById(R.id.mall_order_tab_pending_pay);
        tabPendingShip = findViewById(R.id.mall_order_tab_pending_ship);
        tabPendingReceive = findViewById(R.id.mall_order_tab_pending_receive);
        tabCompleted = findViewById(R.id.mall_order_tab_completed);
        serveEntry = findViewById(R.id.mall_order_serve_list);
        tabIndicatorAllIcon = findViewById(R.id.mall_order_tab_indicator_all_icon);
        tabIndicatorAll = findViewById(R.id.mall_order_tab_indicator_all);
        tabIndicatorPendingShip = findViewById(R.id.mall_order_tab_indicator_pending_ship);
        tabIndicatorPendingReceive = findViewById(R.id.mall_order_tab_indicator_pending_receive);
        tabIndicatorCompleted = findViewById(R.id.mall_order_tab_indicator_completed);

        emptyLayout = findViewById(R.id.mall_order_empty);
        refreshLayout = findViewById(R.id.mall_order_refresh);
        orderList = findViewById(R.id.mall_order_list);
        orderList.setLayoutManager(new LinearLayoutManager(this));

        initTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the child pages opened in this class: 301 detail, 302 comment, 303
        // pay, 304 after-sale, 305 invoice.
        switch (requestCode){
            case 301:
                // Result codes 104, 106, 107 and 108 from the detail page reload the current tab,
                // and 105 switches to the completed tab (status 30). Any other code leaves the
                // list as it is.
                if (resultCode == 104 || resultCode == 106 || resultCode == 107 || resultCode == 108) {
                    loadOrders(false, false);
                } else if (resultCode == 105) {
                    filterByStatus(30);
                }
                break;
            case 302:
                // The comment page is opened after confirming receipt or tapping review, and
                // returning from it always jumps to the completed tab, whatever its result code.
                filterByStatus(30);
                break;
            case 303:
                // The pay, after-sale and invoice pages only cause a reload when they report
                // RESULT_OK, so backing out of them keeps the current list and scroll position.
                if (resultCode == RESULT_OK) {
                    loadOrders(false, false);
                }
                break;
            case 304:
                if (resultCode == RESULT_OK) {
                    loadOrders(false, false);
                }
                break;
            case 305:
                if (resultCode == RESULT_OK) {
                    loadOrders(false, false);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab click maps to the status code its tab shows, and filterByStatus then highlights
        // that tab and reloads.
        switch (view.getId()) {
            case R.id.mall_order_back:
                finish();
                break;
            case R.id.mall_order_tab_all:
                filterByStatus(-1);
                break;
            case R.id.mall_order_tab_pending_pay:
                filterByStatus(0);
                break;
            case R.id.mall_order_tab_pending_ship:
                filterByStatus(10);
                break;
            case R.id.mall_order_tab_pending_receive:
                filterByStatus(20);
                break;
            case R.id.mall_order_tab_completed:
                filterByStatus(30);
                break;
            case R.id.mall_order_serve_list:
                startActivity(new Intent(this, MallOrderServeListActivity.class));
                break;
            case R.id.mall_order_refresh:
                // Tapping the refresh layout reloads page 1 of the current tab.
                loadOrders(false, false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When canClickBack is false, the && short-circuits and super.onKeyDown is never called,
        // so the back key does not finish this page. When it is true, default handling applies.
        return canClickBack && super.onKeyDown(keyCode, event);
    }

    /**
     * The order of the adds sets the tab indices 0 to 4 that filterByStatus picks. Each text view
     * is paired with the indicator at the same position.
     */
    private void initTabs() {
        tabTextViews = new ArrayList<>();
        tabTextViews.add(tabAll);
        tabTextViews.add(tabPendingPay);
        tabTextViews.add(tabPendingShip);
        tabTextViews.add(tabPendingReceive);
        tabTextViews.add(tabCompleted);

        tabIndicators = new ArrayList<>();
        tabIndicators.add(tabIndicatorAllIcon);
        tabIndicators.add(tabIndicatorAll);
        tabIndicators.add(tabIndicatorPendingShip);
        tabIndicators.add(tabIndicatorPendingReceive);
        tabIndicators.add(tabIndicatorCompleted);
    }

    /**
     * Stores the new filter, recolours the tabs, shows only the selected tab's indicator, and then
     * reloads from page 1.
     */
    private void filterByStatus(int orderStatus) {
        this.orderStatus = orderStatus;

        // A status outside the five known values keeps index 0, so the "all" tab is highlighted
        // while the unknown value is still sent as the filter.
        int currentIndex = 0;
        if (orderStatus == -1) {
            currentIndex = 0;
        } else if (orderStatus == 0) {
            currentIndex = 1;
        } else if (orderStatus == 10) {
            currentIndex = 2;
        } else if (orderStatus == 20) {
            currentIndex = 3;
        } else if (orderStatus == 30) {
            currentIndex = 4;
        }

        // For example, status 20 gives index 3: tabPendingReceive turns green and
        // tabIndicatorPendingReceive becomes visible, while the other four tabs turn grey and
        // their indicators are removed from layout.
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (i == currentIndex) {
                tabTextViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.text_green));
                tabIndicators.get(i).setVisibility(View.VISIBLE);
            } else {
                tabTextViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.text_lightgray));
                tabIndicators.get(i).setVisibility(View.GONE);
            }
        }

        loadOrders(false, false);
    }

    /**
     * isRefresh only affects whether the empty layout appears while the request is in flight.
     * isLoadMore chooses between appending the next page and replacing the list with page 1.
     */
    private void loadOrders(boolean isRefresh, final boolean isLoadMore) {
        // Without a network, no request is sent and pageNum is left unchanged. The refresh and
        // load-more spinners are still stopped so the list does not stay in a loading state.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(MallOrderActivity.this, "无网络连接");
            emptyLayout.setVisibility(View.GONE);
            orderList.refreshComplete();
            orderList.loadMoreComplete();
            return;
        }

        // Load-more advances the page first, so the request asks for the next page. For example,
        // after pages 1 and 2 have loaded it requests page 3.
        if (isLoadMore) {
            pageNum += 1;
        } else {
            pageNum = 1;
            // A full reload clears the "no more" flag, so load-more works again after a previous
            // page came back empty.
            orderList.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Each request asks for 50 orders per page, and the status filter is only added when a
        // specific tab is selected.
        params.put("pageSize", String.valueOf(50));
        if (orderStatus != -1) {
            params.put("orderStatus", String.valueOf(orderStatus));
        }

        ApiClient.getWithParams(
                MallOrderActivity.this,
                "商城订单列表",
                "https://api.shop.example/service/mall/order/list",
                params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        emptyLayout.setVisibility(View.GONE);
                        orderList.refreshComplete();
                        orderList.loadMoreComplete();

                        String result = response.body();
                        LogUtils.logInfo("商城订单列表返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(MallOrderActivity.this, result, false);
                        // A non-OK response leaves the shown list untouched. During load-more it
                        // rolls pageNum back, so the next pull asks for the same page again.
                        if (!resultInfo.isOK()) {
                            if (isLoadMore) {
                                pageNum -= 1;
                            }
                            return;
                        }

                        JSONObject jsonRoot = JsonUtils.toJsonObject(resultInfo.getData());
                        // A data payload that cannot be parsed as a JSON object leaves the list as
                        // it is.
                        if (jsonRoot == null) {
                            return;
                        }

                        List<MallOrder> listOrders = JsonUtils.parseArray(jsonRoot.optString("list"), MallOrder[].class);
                        // The order list is read from the "list" field of the data object.
                        if (!isLoadMore) {
                            // 不是加载更多时，覆盖显示
                            if (!ValidateUtils.isListEmpty(listOrders)) {
                                orders = listOrders;
                                // A new adapter is created on every full reload, so the click
                                // listeners must be bound again right after it is set.
                                orderAdapter = new OrderListAdapter(MallOrderActivity.this, orders);
                                orderList.setAdapter(orderAdapter);
                                orderList.setVisibility(View.VISIBLE);

                                bindOrderClickListeners();
                            } else {
                                // An empty first page hides the list view instead of clearing the
                                // adapter.
                                orderList.setVisibility(View.GONE);
                            }
                        } else {
                            // 加载更多，如果有数据就继续添加，否则显示为已经没有更多数据
                            if (!ValidateUtils.isListEmpty(listOrders)) {
                                // Appends in place to the list the adapter was built with, then
                                // refreshes it. A load-more before any full reload has set orders
                                // and orderAdapter would have no list to append to.
                                orders.addAll(listOrders);
                                orderAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page marks the end of the data, which stops
                                // further load-more until the next full reload.
                                orderList.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        // On a failed request the page increment from load-more is undone, and the
                        // loading state is cleared the same way as on success.
                        if (isLoadMore) {
                            pageNum -= 1;
                        }
                        emptyLayout.setVisibility(View.GONE);
                        orderList.refreshComplete();
                        orderList.loadMoreComplete();
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        // The empty layout is only shown while a plain reload (a tab change, a
                        // return from a child page or the refresh layout) is in flight. Success
                        // and failure both hide it again.
                        if (!isLoadMore && !isRefresh) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    /**
     * Wires every row action of the current adapter. Each callback reads orders.get(position - 1),
     * because the adapter reports positions one higher than the list index, so position 1 is the
     * first order.
     */
    private void bindOrderClickListeners() {
        // 查看详情
        orderAdapter.setOnDetailClickListener(new OrderListAdapter.DetailClickListener() {
            @Override
            public void onDetailClick(int position) {
                Intent detail = new Intent(MallOrderActivity.this, MallOrderDetailActivity.class);
                // The detail page returns through request 301, and its result code decides between
                // reloading and switching to the completed tab.
                detail.putExtra("orderNo", orders.get(position - 1).getOrderNo());
                startActivityForResult(detail, 301);
            }
        });

        // 待付款
        orderAdapter.setOnPayClickListener(new OrderListAdapter.PayClickListener() {
            @Override
            public void onPayClick(int position) {
                MallOrder mallOrder = orders.get(position - 1);
                Intent intent = new Intent(MallOrderActivity.this, MallPayModeListActivity.class);
                intent.putExtra("orderNo", mallOrder.getOrderNo());
                intent.putExtra("orderMoney", mallOrder.getOrderMoney());
                intent.putExtra("orderTime", mallOrder.getCreateTime());
                // The order's number, amount, creation time and integral value are passed on to
                // the payment-method page, which reports back through request 303.
                intent.putExtra("discountIntegral", mallOrder.getIntegral());
                startActivityForResult(intent, 303);
            }
        });

        // 取消订单
        orderAdapter.setOnCancelClickListener(new OrderListAdapter.CancelClickListener() {
            @Override
            public void onCancelClick(final int position) {
                new AlertDialogBuilder(MallOrderActivity.this)
                        .setMessage("确认取消此订单？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The order is looked up when "是" is tapped, not when the dialog
                                // opens, using the position captured from the row.
                                cancelOrder(orders.get(position - 1).getOrderNo());
                            }
                        })
                        .setColoredNegativeButton("否", ContextCompat.getColor(MallOrderActivity.this, R.color.main_orange), null)
                        .show();
            }
        });

        // 确认收货
        orderAdapter.setOnSureClickListener(new OrderListAdapter.SureClickListener() {
            @Override
            public void onSureClick(final int position) {
                new AlertDialogBuilder(MallOrderActivity.this)
                        .setMessage("确认收货？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final MallOrder mallOrder = orders.get(position - 1);
                                // Captures the order's goods, so that after the server confirms
                                // receipt the same goods can be passed to the comment page.
                                confirmReceipt(mallOrder.getOrderNo(), mallOrder.getOrderGoods());
                            }
                        })
                        .setColoredNegativeButton("否", ContextCompat.getColor(MallOrderActivity.this, R.color.main_orange), null)
                        .show();
            }
        });

        // 查看物流
        orderAdapter.setOnTransportClickListener(new OrderListAdapter.TransportClickListener() {
            @Override
            public void onTransportClick(int position) {
                Intent intent = new Intent(MallOrderActivity.this, MallOrderTransportActivity.class);
                intent.putExtra("orderNo", orders.get(position - 1).getOrderNo());
                startActivity(intent);
            }
        });

        // 删除
        orderAdapter.setOnDeleteClickListener(new OrderListAdapter.DeleteClickListener() {
            @Override
            public void onDeleteClick(final int position) {
                new AlertDialogBuilder(MallOrderActivity.this)
                        .setMessage("确认删除此订单？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(orders.get(position - 1).getOrderNo());
                            }
                        })
                        .setColoredNegativeButton("否", ContextCompat.getColor(MallOrderActivity.this, R.color.main_orange), null)
                        .show();
            }
        });

        // 评价
        orderAdapter.setOnCommentClickListener(new OrderListAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(int position) {
                final MallOrder mallOrder = orders.get(position - 1);
                openCommentPage(mallOrder.getOrderNo(), mallOrder.getOrderGoods());
            }
        });

        // 申请售后
        orderAdapter.setOnServeClickListener(new OrderListAdapter.ServeClickListener() {
            @Override
            public void onServeClick(int position) {
                final MallOrder mallOrder = orders.get(position - 1);
                List<MallOrderGoods> goods = new ArrayList<>();
                // Only goods whose canReturn flag is 0 are offered for after-sale. The filtered
                // list may be empty, and it is still passed to the chooser page.
                for (MallOrderGoods good : mallOrder.getOrderGoods()) {
                    if (good.getCanReturn() == 0){
                        goods.add(good);
                    }
                }
                Intent intent = new Intent(MallOrderActivity.this, MallOrderServeChooseActivity.class);
                intent.putExtra("goodsList", (Serializable) goods);
                intent.putExtra("orderNo", mallOrder.getOrderNo());
                intent.putExtra("offerMoney", mallOrder.getOfferMoney());
                startActivityForResult(intent, 304);
            }
        });

        // 添加发票（需要符合开票条件）
        orderAdapter.setOnInvoiceAddClickListener(new OrderListAdapter.InvoiceAddClickListener() {
            @Override
            public void onInvoiceAddClick(int position) {
                final MallOrder mallOrder = orders.get(position - 1);
                // The invoice page opens only when both the after-sale status and the invoice
                // state are 0. Otherwise the tap is ignored with no message.
                if (mallOrder.getAferSaleStatus()!=0){
                    return;
                }
                if (mallOrder.getInvoiceState()!=0){
                    return;
                }
                Intent intent = new Intent(MallOrderActivity.this, InvoiceAddActivity.class);
                intent.putExtra("orderIds", mallOrder.getOrderNo());
                intent.putExtra("money", mallOrder.getCash());
                startActivityForResult(intent, 305);
            }
        });
    }

    /**
     * Posts the delete request with a loading dialog shown while it runs. A server error shows the
     * server's message, or "操作失败" as the fallback, and success shows a toast and reloads page 1 of
     * the current tab.
     */
    private void deleteOrder(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        ApiClient.postWithParams(
                MallOrderActivity.this,
                "删除商城订单",
                "https://api.shop.example/service/mall/order/delete",
                params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();

                        String result = response.body();
                        LogUtils.logInfo("删除商城订单返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(MallOrderActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            ApiClient.showToast(MallOrderActivity.this, resultInfo.getErrorMsg(), "操作失败");
                            return;
                        }

                        ToastUtils.showShortToast(MallOrderActivity.this, "删除成功");
                        // The reload keeps the current tab, so the deleted order disappears from
                        // the list that is shown.
                        loadOrders(false, false);
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(MallOrderActivity.this, "操作失败");
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                }
        );
    }

    /**
     * Posts the receipt confirmation for one order. Only after the server accepts it does the
     * comment page open for the captured goods, and an error shows a toast without reloading the
     * list.
     */
    private void confirmReceipt(String orderNo, final List<MallOrderGoods> goods) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        ApiClient.postWithParams(
                MallOrderActivity.this,
                "确认收货",
                "https://api.shop.example/service/mall/order/confirmGotGoods",
                params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();

                        String result = response.body();
                        LogUtils.logInfo("确认收货返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(MallOrderActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            ApiClient.showToast(MallOrderActivity.this, resultInfo.getErrorMsg(), "操作失败");
                            return;
                        }

                        // The list is not reloaded here. Returning from the comment page through
                        // request 302 switches to the completed tab, and that reloads the list.
                        openCommentPage(orderNo, goods);
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(MallOrderActivity.this, "操作失败");
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                }
        );
    }

    /**
     * Same request and dialog pattern as deleteOrder, but it calls the cancel endpoint and shows
     * "已取消" before reloading the current tab.
     */
    private void cancelOrder(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        ApiClient.postWithParams(
                MallOrderActivity.this,
                "取消商城订单",
                "https://api.shop.example/service/mall/order/cancel",
                params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();

                        String result = response.body();
                        LogUtils.logInfo("取消商城订单返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(MallOrderActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            ApiClient.showToast(MallOrderActivity.this, resultInfo.getErrorMsg(), "操作失败");
                            return;
                        }

                        ToastUtils.showShortToast(MallOrderActivity.this, "已取消");
                        loadOrders(false, false);
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(MallOrderActivity.this, "操作失败");
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                }
        );
    }

    /**
     * Opens the comment page with request code 302, which is reached both after a confirmed
     * receipt and from a row's review button.
     */
    private void openCommentPage(String orderNo, List<MallOrderGoods> goods) {
        Intent intent = new Intent(MallOrderActivity.this, MallOrderCommentActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("goodsList", (Serializable) goods);
        startActivityForResult(intent, 302);
    }
}
