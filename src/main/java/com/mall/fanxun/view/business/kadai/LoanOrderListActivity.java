/*
 * Lists loan orders page by page from the order-list endpoint, with an optional state filter
 * picked from a drop-down popup. It also offers pull-to-refresh, load-more, a reload view on
 * failure, a link to the invalid-order list and a tap-through to order details. Every load goes
 * through loadOrders, which reads the shared fields page and stateFilter and writes orders and
 * orderAdapter. Picking a filter calls selectState, which stores the new state code, updates
 * stateText and starts a first-page load, so the list follows the label. The popup is built once
 * on first use and then reused, and its option views report clicks to this activity's onClick
 * alongside the screen's own buttons.
 */
package com.mall.fanxun.view.business.kadai;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.LoanOrderAdapter2;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanOrder;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import dialog.DialogUtils;

public class LoanOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout filterLayout;

    /**
     * Created lazily by showFilterPopup and kept for reuse; selectState calls dismiss on it and is
     * reached only from the popup's option views, so the popup exists by then.
     */
    private PopupWindow filterPopup;
    private TextView stateText;
    private ImageView arrowIcon;

    private TextView invalidListLink;
    private XRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout refreshLayout;

    private LoanOrderAdapter2 orderAdapter;
    private List<LoanOrder> orders;
    private int page = 1;
    /**
     * State code sent as the state parameter; the empty string means no filter, and the parameter
     * is then left out of the request.
     */
    private String stateFilter = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_order_list;
    }

    /**
     * Maps a popup option to its label and state code, then reloads from page 1; e.g. option 0
     * shows 待批核 and sends the comma-joined string "1,3". An unmatched filterType leaves label and
     * filter unchanged but still reloads.
     */
    private void selectState(int filterType) {
        // Dismissing first runs the popup's dismiss listener, which restores the arrow icon and
        // window alpha before the reload starts.
        filterPopup.dismiss();
        switch (filterType) {
            case 3:
                stateText.setText("未通过");
                stateFilter = "2";
                break;
            case 2:
                stateText.setText("已结算");
                stateFilter = "0";
                break;
            case 1:
                stateText.setText("已批核");
                stateFilter = "4";
                break;
            case 0:
                stateText.setText("待批核");
                stateFilter = "1,3";
                break;
            case -1:
                stateText.setText("全部");
                stateFilter = "";
                break;
        }
        loadOrders(false, false);
    }

    /**
     * isUpToRefresh marks a pull-to-refresh and isDownToRefresh a load-more; both false means an
     * initial, retry or filter load, the only case that uses the full-screen loading and reload
     * views.
     */
    private void loadOrders(final boolean isUpToRefresh, final boolean isDownToRefresh) {
        if (!NetworkUtils.isNetworkAvailable(LoanOrderListActivity.this)) {
            ToastUtils.showShortToast(LoanOrderListActivity.this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            if (!isDownToRefresh && !isUpToRefresh) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // The page moves before the request so pageNum carries the new value; a first-page load
        // resets to 1 and clears the no-more flag so a filter change can page again from the
        // start.
        if (isDownToRefresh) {
            page++;
        } else {
            page = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(50));
        // The state parameter is sent only when a filter is chosen; "全部" leaves stateFilter empty,
        // so the request carries just pageNum and pageSize.
        if (!"".equals(stateFilter)) {
            params.put("state", stateFilter);
        }
        ApiClient.getWithParams(LoanOrderListActivity.this, "订单列表", "http://api.service.example/polystone/business/loan/order/list", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                if (!isDownToRefresh && !isUpToRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void parser(HttpResponse<String> response) {
                // Progress views are cleared before parsing so they end even when the response is
                // rejected or empty below.
                loadingLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String responseStr = response.getBody();
                LogUtils.logInfo("订单列表返回结果：" + responseStr);
                ResultInfo resultInfo = ApiClient.parseResponse(LoanOrderListActivity.this, responseStr, false);
                // A rejected next-page response undoes the earlier page++; e.g. page 2 being
                // rejected returns page to 1, so the next load-more asks for page 2 again.
                if (!resultInfo.isOK()) {
                    if (isDownToRefresh) {
                        page--;
                    }
                    return;
                }
                String result = resultInfo.getData();
                JSONObject data = JsonUtils.toJsonObject(result);
                if (null == data) {
                    return;
                }

                String listStr = data.optString("list");
                List<LoanOrder> dataList = JsonUtils.parseArray(listStr, LoanOrder[].class);
                // For a first-page result, a non-empty list replaces orders and gets a new adapter
                // and click listener; an empty result, e.g. a filter with no matches, hides the
                // list.
                if (!isDownToRefresh) {
                    if (!ValidateUtils.isListEmpty(dataList)) {
                        orders = dataList;
                        orderAdapter = new LoanOrderAdapter2(LoanOrderListActivity.this, orders);
                        recyclerView.setAdapter(orderAdapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        orderAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The click position is treated as one past the order index, so
                                // position 1 opens orders.get(0).
                                LoanOrder order = orders.get(position - 1);
                                Intent intent = new Intent(LoanOrderListActivity.this, LoanOrderDetailActivity.class);
                                intent.putExtra("orderId", order.getOrderId());
                                intent.putExtra("proportionsType", order.getProportionsType());
                                startActivity(intent);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // For a next page, results are appended to the same list the adapter holds; an
                    // empty page marks the end of the list.
                    if (!ValidateUtils.isListEmpty(dataList)) {
                        orders.addAll(dataList);
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // On a request failure a load-more rolls its page back, an initial, retry or
                // filter load shows the reload view, and a pull-to-refresh only stops its spinner.
                if (isDownToRefresh) {
                    page--;
                } else if (!isUpToRefresh) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void showFilterPopup() {
        // The content view, option listeners and dismiss listener are set up only the first time;
        // later calls reuse the same PopupWindow.
        if (null == filterPopup) {
            View contentView = getLayoutInflater().inflate(R.layout.popup_loan_order_state_filter, null);
            // 分类选项设置
            TextView optionAll = (TextView) contentView.findViewById(R.id.option_all);
            TextView optionToCheck = (TextView) contentView.findViewById(R.id.option_to_check);
            TextView optionPassed = (TextView) contentView.findViewById(R.id.option_passed);
            TextView optionClosed = (TextView) contentView.findViewById(R.id.option_closed);
            TextView optionUnpassed = (TextView) contentView.findViewById(R.id.option_unpassed);

            // Each option forwards to onClick, where its view id becomes a selectState argument.
            optionAll.setOnClickListener(this);
            optionToCheck.setOnClickListener(this);
            optionPassed.setOnClickListener(this);
            optionClosed.setOnClickListener(this);
            optionUnpassed.setOnClickListener(this);

            filterPopup = DialogUtils.showPopup(LoanOrderListActivity.this, contentView, 0, 0, 0);

            // Closing the popup by any route resets the arrow to its collapsed icon and restores
            // full window opacity, undoing what is set below when it opens.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowIcon.setBackgroundResource(R.mipmap.icon_list_filter_more);
                    NetworkUtils.setWindowAlpha(LoanOrderListActivity.this, 1f);
                }
            });
        }

        // On each open the arrow switches to its expanded icon and the window is dimmed to 0.9
        // alpha before the popup drops below the filter bar.
        arrowIcon.setBackgroundResource(R.mipmap.icon_list_filter_yes);
        NetworkUtils.setWindowAlpha(LoanOrderListActivity.this, 0.9f);
        filterPopup.showAsDropDown(filterLayout);
    }

    @Override
    protected void loadData() {
        loadOrders(false, false);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        invalidListLink.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh load is posted with a 1000 ms delay on the current thread's looper.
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
        final int statusBarColor = ContextCompat.getColor(LoanOrderListActivity.this, R.color.business_theme_color);
        final int statusBarTextColor = ContextCompat.getColor(LoanOrderListActivity.this, R.color.white_1);
        setStatusBar(statusBarColor, statusBarTextColor, true);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        refreshLayout = (LinearLayout) findViewById(R.id.reload_layout);

        stateText = (TextView) findViewById(R.id.tv_state);
        invalidListLink = (TextView) findViewById(R.id.invalid_order_link);
        arrowIcon = (ImageView) findViewById(R.id.iv_state_arrow);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(LoanOrderListActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.filter_layout:
                showFilterPopup();
                break;
            case R.id.invalid_order_link:
                // Opens the invalid-order list as a separate screen.
                startActivity(new Intent(LoanOrderListActivity.this, LoanOrderInvalidListActivity.class));
                break;
            case R.id.reload_layout:
                loadOrders(false, false);
                break;
            // 订单状态筛选
            case R.id.option_all:
                selectState(-1);
                break;
            // The option ids do not follow screen order in their codes: option_closed passes 2 and
            // option_unpassed passes 3.
            case R.id.option_closed:
                selectState(2);
                break;
            case R.id.option_passed:
                selectState(1);
                break;
            case R.id.option_to_check:
                selectState(0);
                break;
            case R.id.option_unpassed:
                selectState(3);
                break;
        }
    }
}
