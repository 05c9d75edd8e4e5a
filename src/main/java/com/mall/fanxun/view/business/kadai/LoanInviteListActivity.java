/*
 * Shows a paged list of loan invites in an XRecyclerView, fetched 50 at a time. loadInviteList
 * serves three modes set by its two flags: first load (also used by the retry view), pull-down
 * refresh and load-more. The mode decides whether the full-screen loading and retry views show and
 * how pageNum moves. The shared pageNum field tracks the last page requested and is rolled back
 * when a load-more fails, so the next attempt asks for the same page again. A first load or
 * refresh replaces the adapter, while load-more appends to the list it already holds.
 */
package com.mall.fanxun.view.business.kadai;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.LoanInviteAdapter;
import app.net.callback.StringRequestListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanInvite;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请列表
 */
public class LoanInviteListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LoanInviteAdapter inviteAdapter;

    private List<LoanInvite> inviteList;
    private XRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    /**
     * Starts at 1 and is reset to 1 by every request that is not a load-more.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_invite_list;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.c2), ContextCompat.getColor(this, R.color.c17), true);
        setTitleBar("邀请列表", true);

        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.layout_retry);
        recyclerView = (XRecyclerView) findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh is posted with a one-second delay and then reloads page 1 without
                // showing the full-screen loading view.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInviteList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadInviteList(false, true);
            }
        });
    }

    @Override
    protected void loadData() {
        loadInviteList(false, false);
    }

    /**
     * 请求邀请列表
     */
    private void loadInviteList(final boolean isPullDown, final boolean isLoadMore) {
        // Without a network no request is made and pageNum is not touched. Both XRecyclerView
        // indicators are ended so neither spinner stays on, and only a first load shows the retry
        // view.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            if (!isLoadMore && !isPullDown)
                retryLayout.setVisibility(View.VISIBLE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after pages 1 and 2 are shown, a load-more asks for page 3. A refresh or first
        // load goes back to page 1 and clears any earlier no-more state so paging can resume.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        params.put("type", "0");

        ApiClient.getWithParams(this, "邀请列表", "http://api.shop.example/polystone/business/loan/invite/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Indicators and overlay views are reset before parsing, so every early return
                // below still leaves the screen settled.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String json = response.getBody();
                LogUtils.logInfo("邀请列表返回结果：" + json);
                ResultInfo result = ApiClient.parseResponse(LoanInviteListActivity.this, json, false);
                // A non-OK result on load-more undoes the increment; for example, a failed request
                // for page 3 sets pageNum back to 2.
                if (!result.isOK()) {
                    if (isLoadMore)
                        pageNum--;
                    return;
                }

                JSONObject jsonObject = JsonUtils.toJsonObject(result.getData());
                if (jsonObject == null)
                    return;
                List<LoanInvite> list = JsonUtils.parseArray(jsonObject.optString("list"), LoanInvite[].class);
                // On a first load or refresh, a non-empty page replaces the list and adapter, and
                // an empty one hides the list entirely.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        inviteList = list;
                        inviteAdapter = new LoanInviteAdapter(LoanInviteListActivity.this, inviteList);
                        recyclerView.setAdapter(inviteAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // On load-more, the new rows are appended to the list the adapter was built
                    // with. An empty page marks the end so XRecyclerView stops asking for more.
                    if (!ValidateUtils.isListEmpty(list)) {
                        inviteList.addAll(list);
                        inviteAdapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A failed load-more rolls pageNum back and a failed first load shows the retry
                // view, while a failed refresh leaves the current rows in place.
                if (isLoadMore)
                    pageNum--;
                else if (!isPullDown)
                    retryLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // Only the first load shows the full-screen loading view; refresh and load-more
                // rely on the list's own indicators.
                if (!isLoadMore && !isPullDown)
                    loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_retry) {
            // Retry reruns the first-load mode, starting over from page 1.
            loadInviteList(false, false);
        }
    }
}
