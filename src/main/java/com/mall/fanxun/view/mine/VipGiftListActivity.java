/*
 * Lists membership gift-package goods in a paged pull-to-refresh list and relays results back to
 * VipCenterActivity. loadGifts handles the initial load, pull-to-refresh and load-more, and all
 * three share pageNum and goodsList. The first two reset to page 1 and replace the adapter, while
 * load-more appends to the same list. The loading and retry views appear only on the initial load,
 * so a failed refresh or load-more never covers the list. Results for code 301 either pass
 * RESULT_OK upward and close the screen, or, for code 103, resync the stored member level before
 * closing.
 */
package com.mall.fanxun.view.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.SpannedGoodsAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.AgentMall;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.entity.VipInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员大礼包列表
 */
public class VipGiftListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Bound to R.id.loading_view; onStart shows it as the full-screen loading indicator during an
     * initial load.
     */
    private LinearLayout emptyView;
    private LinearLayout retryView;
    private XRecyclerView recyclerView;

    /**
     * The list the current adapter was built with; load-more appends into it, so it must remain
     * that same instance.
     */
    private List<MallGoods> goodsList;
    private SpannedGoodsAdapter giftAdapter;
    /**
     * The page most recently requested. It is advanced before a load-more request and rolled back
     * when that request fails, so the next attempt asks for the same page again.
     */
    private int pageNum = 1;    // 默认从第一页开始

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_gift_list;
    }

    @Override
    protected void loadData() {
        loadGifts(false, false);
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits one second before reloading; the refresh header stays visible until
                // refreshComplete runs in a response callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadGifts(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadGifts(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_color_1),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("会员中心", true);

        emptyView = findViewById(R.id.loading_view);
        retryView = findViewById(R.id.retry_view);
        recyclerView = findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setBackgroundColor(Color.parseColor("#f36539"));
        //添加Header
        View header = getLayoutInflater().inflate(R.layout.vip_gift_header, recyclerView, false);
        ImageView headerImg = header.findViewById(R.id.img);
        headerImg.setImageResource(R.drawable.bg_gift_list_header);
        // This header sits above the goods rows, which shifts the positions the item click handler
        // receives.
        recyclerView.addHeaderView(header);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and 103 are acted on. RESULT_OK is forwarded with setResult so
        // VipCenterActivity also finishes, and 103 first resyncs the member level.
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 103) {
                syncVipLevel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_view:
                // Retry restarts as an initial load: page 1, with the loading view shown.
                loadData();
                break;
        }
    }

    /**
     * 同步本地会员数据
     */
    private void syncVipLevel() {
        ApiClient.getWithParams(this, "会员信息", "http://api.mall.example/polystone/acct/vip/info",
                null, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        String responseStr = response.body();
                        LogUtils.logInfo("会员信息返回结果：" + responseStr);

                        ResultInfo result = ApiClient.parseResponse(VipGiftListActivity.this, responseStr, false);
                        if (!result.isOK())
                            return;

                        VipInfo vipInfo = JsonUtils.fromJson(result.getData(), VipInfo.class);
                        if (vipInfo == null)
                            return;

                        // The cached agent's shop level is updated only when the server reports lv
                        // above 0. A lower level leaves the stored JSON untouched, but the screen
                        // still closes.
                        UserAgent userAgent = AgentNavigator.getUserAgent(VipGiftListActivity.this);
                        AgentMall shop = userAgent.getShop();
                        if (shop == null)
                            return;
                        if (vipInfo.getLv() > 0) {
                            shop.setLv(vipInfo.getLv());
                            // Writes the whole agent object back under user_agent_json, so later
                            // reads of the cached agent see the new level.
                            PrefsHelper.putPref(
                                    VipGiftListActivity.this,
                                    "user_agent_json",
                                    JsonUtils.toJson(userAgent));
                        }
                        // Reached whether or not the level was saved. A non-OK response, empty
                        // data or a missing shop returns earlier, and the screen stays open.
                        VipGiftListActivity.this.finish();
                    }


                });
    }

    /**
     * 加载会员大礼包列表
     */
    private void loadGifts(final boolean isRefresh, final boolean isLoadMore) {
        // When offline, any refresh or load-more spinner is stopped, and the retry view is shown
        // only for the initial load, since refresh and load-more keep the existing list visible.
        // pageNum is left alone because no request is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            emptyView.setVisibility(View.GONE);
            if (!isLoadMore && !isRefresh)
                retryView.setVisibility(View.VISIBLE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // For example, after pages 1 and 2, load-more sets pageNum to 3. A refresh or initial load
        // resets it to 1 and re-enables the load-more that an earlier empty page turned off.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Each request asks for a fixed page of 50 items.
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "会员大礼包列表", "http://api.mall.example/polystone/mall/vip/goods/list",
                params, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        // Spinners and overlays are cleared before parsing, so they stop even when
                        // the body turns out to be unusable.
                        emptyView.setVisibility(View.GONE);
                        retryView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        String responseStr = response.body();
                        LogUtils.log("会员大礼包列表返回结果：" + responseStr);

                        ResultInfo result = ApiClient.parseResponse(VipGiftListActivity.this, responseStr, false);
                        if (result.isOK()) {
                            JSONObject jsonObj = JsonUtils.toJsonObject(result.getData());
                            if (jsonObj == null)
                                return;

                            List<MallGoods> itemList = JsonUtils.parseArray(jsonObj.optString("list"), MallGoods[].class);

                            // On an initial load or refresh, a non-empty page replaces the list
                            // and gets a new adapter, while an empty first page hides the list.
                            if (!isLoadMore) {
                                if (!ValidateUtils.isListEmpty(itemList)) {
                                    goodsList = itemList;
                                    giftAdapter = new SpannedGoodsAdapter(VipGiftListActivity.this, goodsList);
                                    recyclerView.setAdapter(giftAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    //添加点击监听器
                                    giftAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The clicked position includes the header rows ahead
                                            // of the first goods item, so 2 is subtracted to get
                                            // the goodsList index.
                                            AgentNavigator.openMallGoodsDetail(VipGiftListActivity.this,
                                                    getLoadingDialog(),
                                                    goodsList.get(position - 2).getId(),
                                                    false, false, false);
                                        }
                                    });
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // On load-more, the new items are appended to the adapter's own
                                // list before notifying it. An empty page marks the end, so
                                // XRecyclerView stops offering more.
                                if (!ValidateUtils.isListEmpty(itemList)) {
                                    goodsList.addAll(itemList);
                                    giftAdapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                            }
                            return;
                        }
                        // On a non-OK result the page advance is undone, so the next load-more
                        // requests the same page again.
                        if (isLoadMore)
                            pageNum--;
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // For load-more, the error path mirrors the non-OK case. A failed initial
                        // load shows the retry view, but a failed refresh does not.
                        if (isLoadMore)
                            pageNum--;
                        else if (!isRefresh)
                            retryView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        // The loading view is used only for the initial load; refresh and
                        // load-more rely on XRecyclerView's own indicators.
                        if (!isLoadMore && !isRefresh)
                            emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
