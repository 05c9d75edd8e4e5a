/*
 * Loads the user's invite records from the server one page at a time and shows them in a
 * pull-to-refresh list. The first load, a retry tap, a pull-down refresh and a bottom load-more
 * all go through loadInviteList. Its two flags decide which page is asked for, which progress or
 * retry view appears, and whether the result replaces the list or is added to it. A refresh or
 * first load resets the page to 1 and builds a new adapter. A load-more adds to the existing list
 * and moves the page back if the request fails.
 */
package com.mall.fanxun.view.business.mall;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.MallInviteAdapter;

import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallInvite;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

public class MallInviteListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout progressLayout;
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;

    /**
     * Page asked for by the latest load. It is 1 after a first load or refresh, goes up by one for
     * each load-more, and goes back down when that load fails.
     */
    private int pageIndex = 1;
    private List<MallInvite> inviteList;
    private MallInviteAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_invite_list;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R
                .color.colorPrimary),
                true);
        setTitleBar("我的团队", true);
        progressLayout = (LinearLayout) findViewById(R.id.lay_progress);
        retryLayout = (LinearLayout) findViewById(R.id.lay_retry);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_invite);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        //设置XRecyclerView的刷新和加载更多监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() { //下拉刷新数据
                // The refresh request starts one second after the pull, posted through a Handler
                // on the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInviteList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() { //加载更多数据
                loadInviteList(false, true);
            }
        });
    }

    @Override
    protected void loadData() {
        loadInviteList(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_retry:
                loadInviteList(false, false);
                break;
        }
    }

    /**
     * 加载邀请记录列表
     *
     * @param isRefresh 是否下拉刷新
     * @param isLoading 是否加载更多
     */
    private void loadInviteList(final boolean isRefresh, final boolean isLoading) {
        // With no network, no request is sent. Both completion calls run so that whichever list
        // indicator is spinning stops. Only a first load or a retry shows the retry layout; a
        // refresh or load-more keeps the current list on screen.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            progressLayout.setVisibility(View.GONE);
            if (!isLoading && !isRefresh) retryLayout.setVisibility(View.VISIBLE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Example: after a first load pageIndex is 1. A load-more sends pageNum 2; if it errors or
        // returns a non-OK result, the page goes back to 1, so the next load-more asks for page 2
        // again.
        if (isLoading) { //加载更多时，页索引加1
            pageIndex++;
        } else { //刷新或首次加载时，页索引为1
            pageIndex = 1;
            //每次刷新都设置为底部自动加载更多模式（false）
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex)); //页索引
        params.put("pageSize", String.valueOf(50));
        params.put("type", "0");

        String api = "https://api.shop.example/polystone/business/shop/invite/list";
        ApiClient.getWithParams(this, "邀请列表", api, params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                progressLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String responseStr = response.body();
                LogUtils.logInfo("邀请列表返回结果：" + responseStr);

                ResultInfo info = ApiClient.parseResponse(MallInviteListActivity.this, responseStr, false);
                // A non-OK result keeps the current list; only a load-more undoes its page
                // increase.
                if (!info.isOK()) {
                    if (isLoading) pageIndex--;
                    return;
                }
                JSONObject object = JsonUtils.toJsonObject(info.getData());
                if (object == null) return;
                List<MallInvite> tempList = JsonUtils.parseArray(object.optString("list"), MallInvite[].class);

                // A refresh or first load replaces the list and adapter only when the page has
                // records. An empty page hides the list but leaves the old list and adapter in
                // memory.
                if (!isLoading) { //刷新数据
                    if (!ValidateUtils.isListEmpty(tempList)) {
                        inviteList = tempList;
                        adapter = new MallInviteAdapter(MallInviteListActivity.this, inviteList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else { //加载更多
                    // Adding assumes an earlier load already set inviteList and adapter. An empty
                    // page turns on the no-more state and keeps the raised pageIndex; the next
                    // refresh resets both.
                    if (!ValidateUtils.isListEmpty(tempList)) {
                        inviteList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // On error, a load-more moves its page back, a first load or retry shows the retry
                // layout, and a refresh keeps the current list.
                if (isLoading) pageIndex--;
                else if (!isRefresh) retryLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // Pull-down refresh has its own header indicator, so the full-screen progress view
                // appears only for a first load or retry.
                if (isLoading) return; //加载更多时不显示进度条
                if (!isRefresh) progressLayout.setVisibility(View.VISIBLE); //非刷新时显示进度条
            }
        });
    }
}
