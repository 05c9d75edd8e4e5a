/*
 * Shows a paged list of member goods under a header image, with the list style and the header
 * depending on the agent's shop level from AgentNavigator. loadData starts a first-load goods
 * request and the header request. Pull-to-refresh and load-more reuse loadGoods, which shares
 * pageIndex, goodsList and goodsAdapter across requests. Returning from a goods detail screen with
 * request code 301 either reloads everything, or first re-queries the agent level and reloads only
 * if that level changed.
 */
package com.mall.fanxun.view.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.GoodsAdapter3;
import app.net.callback.StringRequestListener;
import app.image.ImageLoader;
import listener.OnItemClickListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ActualAgentLevel;
import com.mall.fanxun.entity.AgentMall;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员商品列表页面
 */

public class MallVipActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Shown only while a first load (neither refresh nor load-more) is in progress; the other
     * paths keep the current list on screen.
     */
    private LinearLayout loadingLayout;
    /**
     * Made visible when a first load fails or there is no network; clicking it runs loadData again
     * through onClick.
     */
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;
    /**
     * One-based page number sent as pageNum. It is reset to 1 for a first load or refresh, raised
     * before a load-more request, and lowered again when that request fails or the server reports
     * an error.
     */
    private int pageIndex = 1;

    private ImageView headerImage;
    /**
     * Replaced by the returned list on a first load or refresh and appended to on load-more; the
     * item click handler indexes into it.
     */
    private List<MallGoods> goodsList;
    private GoodsAdapter3 goodsAdapter;

    @Override
    protected void initParams() {
        // Chooses the layout manager and background from the current shop level.
        updateLayoutManager();
    }

    @Override
    protected int getLayoutId() {
        return 2131427371;
    }

    @Override
    protected void loadData() {
        // false/false is the first-load mode: page 1, loading view shown, retry view on failure.
        loadGoods(false, false);
        loadHeaderImage();
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                // The refresh waits 1000 ms on a new main-thread Handler before reloading page 1.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadGoods(true, false);
                    }
                }, 1000);
            }

            // 加载更多
            @Override
            public void onLoadMore() {
                loadGoods(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("会员商品", true);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        retryLayout = (LinearLayout) findViewById(R.id.ll_retry);

        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with attachToRoot false and then added as a list header; headerImage is kept so
        // loadHeaderImage can fill it later.
        View view = getLayoutInflater().inflate(2131427684, recyclerView, false);
        headerImage = (ImageView) view.findViewById(R.id.iv_vip);
        recyclerView.addHeaderView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK rebuilds the layout and reloads; result 103 only re-queries the level, and
        // refreshAgentLevel reloads only when the level differs.
        if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) { //从详情页返回
                LogUtils.logInfo("从详情页面返回RESULT_OK");
                updateLayoutManager();
                loadData();
            } else if (resultCode == 103) { //从详情页返回
                LogUtils.logInfo("从详情页面返回RESULT_CANCEL");
                refreshAgentLevel();
            }
        }
    }

    /**
     * 更新代理商等级
     */
    private void refreshAgentLevel() {
        // Posts with no parameters; every failed check below returns silently and leaves the
        // screen unchanged.
        ApiClient.postWithParams(this, "用户代理商等级", "http://api.shop.example/server/h5/lvInfo", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultStr = response.getBody();
                LogUtils.log("用户代理商等级返回结果：" + resultStr);
                ResultInfo resultInfo = ApiClient.parseResponse(MallVipActivity.this, resultStr, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                ActualAgentLevel agentLevel = JsonUtils.fromJson(resultInfo.getData(), ActualAgentLevel.class);
                if (agentLevel == null) {
                    return;
                }
                UserAgent userAgent = AgentNavigator.getUserAgent(MallVipActivity.this);
                AgentMall shop = userAgent.getShop();
                if (shop == null) {
                    return;
                }
                // An equal level means the cached data is current, so nothing is reloaded.
                if (shop.getLv() == agentLevel.getShop()) { //当前等级不变
                    return;
                }
                // The cached agent object is changed in place and written back as JSON under
                // "user_agent_json" before the layout is rebuilt and data reloaded.
                shop.setLv(agentLevel.getShop());
                //缓存最新等级数据
                PrefsHelper.putPref(MallVipActivity.this, "user_agent_json", JsonUtils.toJson(userAgent));
                updateLayoutManager();
                loadData(); //重新加载数据
            }
        });
    }

    /**
     * 加载头部图片
     */
    private void loadHeaderImage() {
        // Any level other than 3 gets a fixed image with clicks disabled; only level 3 fetches the
        // "shop.member.new" config.
        if (AgentNavigator.getShopLevel(this) != 3) {
            headerImage.setImageResource(2131165502);
            headerImage.setClickable(false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("key", "shop.member.new");
        ApiClient.getWithParams(this, "头部图片", "http://api.shop.example/server/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultStr = response.getBody();
                LogUtils.log("头部图片返回结果：" + resultStr);
                ResultInfo resultInfo = ApiClient.parseResponse(MallVipActivity.this, resultStr, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                JSONObject dataObj = JsonUtils.toJsonObject(resultInfo.getData());
                if (dataObj == null) {
                    return;
                }
                // Missing keys give "", so a blank pic keeps the current image and a blank url
                // adds no click handler.
                String pic = dataObj.optString("pic", "");
                final String url = dataObj.optString("url", "");
                if (!ValidateUtils.isBlank(pic)) { //图片地址不为空，加载图片
                    ImageLoader.with(MallVipActivity.this).load(pic).into(headerImage);
                }
                if (!ValidateUtils.isBlank(url)) { //链接不为空，点击打开详情
                    headerImage.setClickable(true);
                    headerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "详情");
                            // The token is appended to the configured url before the web page
                            // opens with the title "详情".
                            bundle.putString("url", AgentNavigator.appendToken(MallVipActivity.this, url));
                            CallUtils.startWebActivity(MallVipActivity.this, bundle);
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载商品
     *
     * @param refresh  是否是下拉刷新
     * @param loadMore 是否是加载更多
     */
    private void loadGoods(boolean refresh, final boolean loadMore) {
        // With no network, both refresh and load-more indicators are completed so neither spinner
        // hangs, and pageIndex is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            if (!loadMore && !refresh) {
                retryLayout.setVisibility(View.VISIBLE);
            }
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: a first load requests page 1, two load-mores request 2 and 3; if page 3 fails,
        // pageIndex returns to 2 and the next load-more asks for 3 again.
        if (loadMore) { //加载更多
            pageIndex = pageIndex + 1;
        } else { //刷新、首次加载
            pageIndex = 1;
            // Clears a no-more state left by an earlier empty page so load-more works again after
            // a refresh.
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        // Each request asks for 50 goods.
        final int pageSize = 50;
        params.put("pageSize", String.valueOf(pageSize));
        ApiClient.getWithParams(this, "会员商品列表", "http://api.shop.example/server/mall/vip/goods/list", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                if (!loadMore && !refresh) { //首次加载、非刷新
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Indicators are reset before parsing, so they stop even when the result is an
                // error or empty.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String resultStr = response.getBody();
                LogUtils.logInfo("会员商品列表返回结果：" + resultStr);
                ResultInfo resultInfo = ApiClient.parseResponse(MallVipActivity.this, resultStr, false);
                // On a server error a first load keeps what is shown; the retry view appears only
                // through onFailure or the no-network path.
                if (!resultInfo.isOK()) {
                    if (loadMore) { //加载失败，恢复页码
                        pageIndex = pageIndex - 1;
                    }
                    return;
                }
                JSONObject dataObj = JsonUtils.toJsonObject(resultInfo.getData());
                if (dataObj == null) {
                    return;
                }
                List<MallGoods> dataList = JsonUtils.parseArray(dataObj.optString("list"), MallGoods[].class);
                // A non-empty first page builds a new adapter and click listener each time; an
                // empty one hides the whole recycler, header image included.
                if (!loadMore) { //首次加载，刷新
                    if (!ValidateUtils.isListEmpty(dataList)) {
                        goodsList = dataList;
                        goodsAdapter = new GoodsAdapter3(MallVipActivity.this, goodsList);
                        recyclerView.setAdapter(goodsAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        //点击事件
                        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The clicked position is reduced by 2 before indexing goodsList,
                                // and the chosen goods id is passed on to open its detail screen.
                                AgentNavigator.openMallGoodsDetail(MallVipActivity.this, getLoadingDialog(),
                                        goodsList.get(position - 2).getId(), false, false, false);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else { //加载更多
                    // Load-more appends and redraws the whole list; an empty page marks no more,
                    // which stops further load-more until the next refresh or first load.
                    if (!ValidateUtils.isListEmpty(dataList)) {
                        goodsList.addAll(dataList);
                        goodsAdapter.notifyDataSetChanged();
                    } else { //无更多商品
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                // A failed load-more rolls back the page; a failed first load shows retry; a
                // failed refresh keeps the current list and only stops the spinner.
                if (loadMore) { //加载失败，恢复页码
                    pageIndex = pageIndex - 1;
                } else if (!refresh) {
                    retryLayout.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 更新布局管理器
     */
    private void updateLayoutManager() {
        // Level 3 gets a single-column list on a colour resource; every other level gets a
        // two-column grid on #e7322c.
        if (AgentNavigator.getShopLevel(MallVipActivity.this) == 3) {
            recyclerView.setLayoutManager(new LinearLayoutManager(MallVipActivity.this));
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, 2131034159));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(MallVipActivity.this, 2));
            recyclerView.setBackgroundColor(Color.parseColor("#e7322c"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry view is handled here; it reruns both the goods first load and the header
        // request.
        switch (v.getId()) {
            case R.id.ll_retry:
                loadData();
                break;
        }
    }
}
