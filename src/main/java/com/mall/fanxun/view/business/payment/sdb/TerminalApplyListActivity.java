/*
 * Lists the user's terminal applications in an XRecyclerView, 50 per page, with pull-to-refresh
 * and load-more. Every load goes through loadApplies. The flags tell a first or retry load (false,
 * false), a refresh (true, false) and a load-more (false, true) apart. pageNum is shared across
 * these calls. It moves forward before a load-more and is rolled back when that request fails. The
 * first page replaces the list and creates a new adapter, and later pages are appended to it.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TerminalApplyAdapter;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalApply;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TerminalApplyListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private List<TerminalApply> applies;
    private TerminalApplyAdapter adapter;
    private LinearLayout emptyView;
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;
    /**
     * Number of the last page requested. Refresh and retry reset it to 1.
     */
    private int pageNum = 1;

    @Override
    protected void loadData() {
        loadApplies(false,false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh reload starts after a 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadApplies(true,false);
                    }
                },1000L);
            }

            @Override
            public void onLoadMore() {
                loadApplies(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_ffffff),
                ContextCompat.getColor(this, R.color.color_222222),true);
        setTitleBar("申请记录",true);

        emptyView =  findViewById(R.id.card_empty_view);
        retryLayout = findViewById(R.id.ll_supplier_empty);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The two flags control page arithmetic, indicator visibility, and whether results replace or
     * extend the list.
     */
    private void loadApplies(boolean isRefresh, boolean isLoadMore) {
        // Without a network, the spinners are stopped and pageNum stays unchanged, so a later
        // load-more asks for the same page again.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortToast(this,"无网络连接");
            emptyView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after pages 1 and 2 have loaded, pageNum is 2, and load-more raises it to 3
        // before the request is sent.
        if (isLoadMore) {
            pageNum = pageNum + 1;
        } else {
            pageNum = 1;
            // Any non-load-more request clears the no-more flag, so paging can start again from
            // page 1.
            recyclerView.setNoMore(false);
        }

        Map<String, String> data = new HashMap<>();
        data.put("pageNum", String.valueOf(pageNum));
        data.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "终端申请列表", "https://api.shop.example/polystone/business/promote/apply/list", data, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // card_empty_view is shown only during a first or retry load. Every response or
                // error hides it again.
                if (!isLoadMore && !isRefresh) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                if (isLoadMore) {
                    // Undoes the increment, so in the example pageNum goes back to 2 and the next
                    // load-more retries page 3.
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
                LogUtils.log("终端申请列表返回结果："+resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalApplyListActivity.this, resultJson, false);
                // A non-OK reply rolls the page back just like a network error.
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
                List<TerminalApply> list = JsonUtils.parseArray(dataObject.optString("list"), TerminalApply[].class);
                // A non-empty first page replaces the list and adapter. An empty first page hides
                // the list entirely.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        applies = list;
                        adapter = new TerminalApplyAdapter(TerminalApplyListActivity.this, applies);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(list)) {
                        // Appending depends on an earlier non-empty first page having set applies
                        // and adapter.
                        applies.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends load-more until the next refresh or retry.
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_supplier_empty:
                loadApplies(false, false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as the order list screen, and so the same view ids.
        return R.layout.activity_ter_buy_order;
    }
}
