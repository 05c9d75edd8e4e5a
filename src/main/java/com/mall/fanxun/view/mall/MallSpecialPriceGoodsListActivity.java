/*
 * Shows a paged, pull-to-refresh list of activity goods of one type, read from the intent extra
 * goodsType (default 2), with a banner image in the list header. loadData starts two independent
 * requests: the banner config and the first page of goods. Pull-to-refresh repeats both after a
 * one-second delay, and load-more fetches the next page. pageNum, goods and adapter are shared by
 * the asynchronous callbacks: a first page replaces goods and builds a new adapter, and later
 * pages append to that same list, so load-more depends on a first page having loaded. Tapping the
 * banner opens its configured link through CallUtils.openPage.
 */
package com.mall.fanxun.view.mall;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ActiveGoodsAdapter;
import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 特价商品列表页
 */
public class MallSpecialPriceGoodsListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Shown only for a first, non-refresh page load; it is hidden when a goods request succeeds or
     * fails, and when there is no network.
     */
    private LinearLayout loadingView;
    /**
     * Tapping it reruns loadData, which reloads both the banner and the first page.
     */
    private LinearLayout retryView;
    private XRecyclerView goodsList;
    /**
     * Banner view inside the list header. initView stretches it to the screen width, and
     * loadBanner fills it and may attach a click handler.
     */
    private ImageView headerImage;

    //活动商品列表
    private List<MallGoods> goods;
    /**
     * Rebuilt on each non-empty first page. Load-more only appends to goods and calls
     * notifyDataSetChanged on this instance.
     */
    private ActiveGoodsAdapter adapter;

    //分页相关变量
    private int pageNum = 1;

    //商品类型(2: 特价商品，4: 新手商品)
    private int goodsType;

    @Override
    protected int getLayoutId() {
        // The layout must contain the loadingView, retryView and goodsList ids that initView looks
        // up.
        return R.layout.activity_refresh_recycler_view;
    }

    @Override
    protected void initParams() {
        //获取商品类型
        goodsType = getIntent().getIntExtra("goodsType", 2);
        // Any other type leaves the title bar unset here, and loadBanner then sends no config key.
        if (goodsType == 2) {
            //特价商品
            setTitleBar("特价商品", true);
        } else if (goodsType == 4) {
            //新手商品
            setTitleBar("新手商品", true);
        }
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this,
                R.color.colorDarkPrimary), ContextCompat.getColor(this, R.color.colorAccent), true);

        //加载视图
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        //重试视图
        retryView = (LinearLayout) findViewById(R.id.retryView);

        //商品列表视图
        goodsList = (XRecyclerView) findViewById(R.id.goodsList);
        //设置为竖向列表
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        //加载自定义头部图片布局
        View headerView = getLayoutInflater().inflate(
                R.layout.list_header_image_only, goodsList, false);
        //需要修改宽度的图片控件
        headerImage = (ImageView) headerView.findViewById(R.id.imgView);
        //获取该控件的布局参数
        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
        //宽度设为屏幕宽度
        params.width = NetworkUtils.getDisplayMetrics(this).widthPixels;
        //设置该控件的布局参数
        headerImage.setLayoutParams(params);
        // The header is added once, before any adapter exists, so every later setAdapter in
        // loadGoods keeps it above the goods rows.
        goodsList.addHeaderView(headerView);
    }

    /**
     * The two requests run independently, so either one may finish first. The retry click calls
     * this method again.
     */
    @Override
    protected void loadData() {
        //加载头部图片
        loadBanner();
        //加载活动商品
        loadGoods(false, false);
    }

    @Override
    protected void initListener() {
        //重试视图点击事件
        retryView.setOnClickListener(this);
        //商品列表刷新与加载更多事件
        goodsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Waits one second before reloading the banner and page 1. Passing isRefresh=true
            // keeps the full-screen loading view hidden while the list's own refresh indicator is
            // showing.
            @Override
            public void onRefresh() {
                //下拉刷新，处理业务
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                //加载头部图片
                                loadBanner();
                                //加载活动商品，isRefresh传true
                                loadGoods(true, false);
                            }
                        },
                        1000);
            }

            // Asks for pageNum + 1. loadGoods rolls the counter back if the request fails.
            @Override
            public void onLoadMore() {
                //加载更多，处理业务，isLoadMore传true
                loadGoods(false, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only retryView is given this listener, so its id is the only case handled.
        switch (v.getId()) {
            case R.id.retryView:
                //重新加载视图
                loadData();
                break;
        }
    }


    /**
     * 加载头部图片
     */
    private void loadBanner() {
        Map<String, String> params = new HashMap<>();
        // The config key depends on goodsType. For a type other than 2 or 4, the request goes out
        // with an empty parameter map.
        if (goodsType == 2) {
            params.put("key", "shop.special.new");
        } else if (goodsType == 4) {
            params.put("key", "shop.novice.new");
        }
        String url = "http://api.shop.example/polystone/public/h5/config";
        ApiClient.getWithParams(
                this, "头部图片", url, params, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {

                        //请求成功
                        String resultJson = response.getBody();
                        LogUtils.logInfo("头部图片返回结果：" + resultJson);
                        //业务逻辑 start
                        //解析返回结果
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                MallSpecialPriceGoodsListActivity.this, resultJson, false);
                        // A non-OK result leaves the header image and any earlier click handler
                        // exactly as they were.
                        if (!resultInfo.isOK()) {
                            //未获得结果，请求失败
                            return;
                        }
                        //获得返回数据
                        String data = resultInfo.getData();
                        JSONObject jsonObject = JsonUtils.toJsonObject(data);
                        if (jsonObject == null) {
                            return;
                        }
                        //加载图片
                        String picUrl = jsonObject.optString("pic", "");
                        // Empty strings are the defaults, so missing fields fall into the empty
                        // checks below.
                        final String url = jsonObject.optString("url", "");
                        // An empty pic skips image loading, and the header stays blank.
                        if (!ValidateUtils.isStringEmpty(picUrl)) {
                            ImageLoader.with(
                                    MallSpecialPriceGoodsListActivity.this)
                                    .load(picUrl)
                                    .into(headerImage);
                        }
                        //点击事件
                        if (!ValidateUtils.isStringEmpty(url)) {
                            // A handler is set only when a url is returned. A later refresh that
                            // brings a url replaces it, but one with no url leaves the old handler
                            // in place.
                            headerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //标题与链接地址
                                    Bundle bundle = new Bundle();
                                    // Both types currently use the same page title.
                                    if (goodsType == 2) {
                                        bundle.putString("title", "详情");
                                    } else if (goodsType == 4) {
                                        bundle.putString("title", "详情");
                                    }
                                    //链接地址
                                    bundle.putString("url", AgentNavigator.appendToken(
                                            MallSpecialPriceGoodsListActivity.this, url));
                                    // The bundle carries the title and the link, with the link
                                    // passed through AgentNavigator.appendToken first.
                                    CallUtils.openPage(
                                            MallSpecialPriceGoodsListActivity.this, bundle);
                                }
                            });
                        }
                        //业务逻辑 end
                    }
                });
    }

    /**
     * 加载活动商品
     * @param isRefresh 是否是下拉刷新
     * @param isLoadMore 是否是加载更多
     */
    private void loadGoods(final boolean isRefresh, final boolean isLoadMore) {
        // With no network, nothing is sent and pageNum is not touched. Both list indicators are
        // still ended, so a pull or load-more spinner does not stay on screen.
        if(!NetworkUtils.isNetworkConnected(this)){
            ToastUtils.showShortToast(this, "无网络连接");
            //隐藏加载视图
            loadingView.setVisibility(View.GONE);
            //结束下拉刷新
            goodsList.refreshComplete();
            //结束加载更多
            goodsList.loadMoreComplete();
            return;
        }

        //下拉刷新或加载更多
        if (isLoadMore) {
            // The page number is advanced before the request, and both failure paths undo it.
            // Example: after pages 1 and 2 (pageNum 2), a failed load-more goes to 3 and back to
            // 2, so the next try asks for page 2 + 1 again.
            pageNum++;
        } else {
            // The first load, retry and refresh all restart at page 1. They also clear the no-more
            // flag so load-more works again after the end was reached.
            pageNum = 1;
            //重置没有更多数据状态
            goodsList.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 50. The end of the list is detected by an empty page, not by a
        // short one.
        params.put("pageSize", String.valueOf(50));
        // The server filters goods by the same type that picked the title and banner key.
        params.put("type", String.valueOf(goodsType));
        String url = "http://api.shop.example/polystone/mall/public/home/active/goods/list";
        ApiClient.getWithParams(
                this, "特价商品列表", url, params, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        //隐藏加载视图
                        loadingView.setVisibility(View.GONE);
                        //请求成功，结束下拉刷新与加载更多
                        goodsList.refreshComplete();
                        // Both indicators are ended before parsing, so they stop even when a check
                        // below returns early.
                        goodsList.loadMoreComplete();
                        //业务逻辑 start
                        String resultJson = response.getBody();
                        LogUtils.log("特价商品列表返回结果：" + resultJson);
                        //解析返回结果
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                MallSpecialPriceGoodsListActivity.this, resultJson, false);
                        // On a failed load-more, the page number is undone so the same page is
                        // requested next time.
                        if (!resultInfo.isOK()) {
                            //请求失败，返回
                            if (isLoadMore) {
                                pageNum--;
                            }
                            return;
                        }
                        //获得返回数据
                        String data = resultInfo.getData();
                        JSONObject jsonObject = JsonUtils.toJsonObject(data);
                        // Unparseable data returns with the list unchanged and pageNum left at the
                        // value set above.
                        if (jsonObject == null) {
                            return;
                        }
                        // The list field is read with optString, so a missing field gives an empty
                        // string to parse.
                        List<MallGoods> resultGoods = JsonUtils.parseArray(
                                jsonObject.optString("list"), MallGoods[].class);
                        if (!isLoadMore) {
                            //加载首页
                            if (!ValidateUtils.isListEmpty(resultGoods)) {
                                // goods now refers to the parsed list itself. Load-more appends to
                                // it and the click listener reads from it.
                                goods = resultGoods;
                                //创建Adapter和注册监听器
                                adapter = new ActiveGoodsAdapter(MallSpecialPriceGoodsListActivity.this, goods);
                                goodsList.setAdapter(adapter);
                                goodsList.setVisibility(View.VISIBLE);
                                // The click position is offset from the goods index by the two
                                // header rows. Position 2 opens goods.get(0), and position 3 opens
                                // goods.get(1).
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        //商品点击事件
                                        //减去列表头部占用的位置
                                        AgentNavigator.openMallGoodsDetail(
                                                MallSpecialPriceGoodsListActivity.this, getLoadingDialog(),
                                                goods.get(position - 2).getId(), false, false, false);
                                    }
                                });
                            } else {
                                // An empty first page hides the whole list, banner header
                                // included. The previous goods and adapter are not cleared.
                                goodsList.setVisibility(View.GONE);
                            }

                        } else {
                            //加载更多
                            if (!ValidateUtils.isListEmpty(resultGoods)) {
                                // Appends into the list the adapter was built with, so
                                // notifyDataSetChanged shows the new rows without a new adapter.
                                goods.addAll(resultGoods);
                                // Because the same list object is shared, click positions past the
                                // first page still map into goods with the same offset of 2.
                                adapter.notifyDataSetChanged();
                            } else {
                                //没有更多数据
                                goodsList.setNoMore(true);
                            }
                        }
                        //业务逻辑 end
                    }

                    // Covers transport failures. Unlike the no-network path, the loading view was
                    // already shown here for a first load, so hiding it matters.
                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        //隐藏加载视图
                        loadingView.setVisibility(View.GONE);
                        //请求失败，结束下拉刷新与加载更多
                        goodsList.refreshComplete();
                        goodsList.loadMoreComplete();
                        if (isLoadMore) {
                            pageNum--;
                        }
                    }

                    // Only a first-page load that is not a refresh shows the full-screen loading
                    // view. Refresh and load-more rely on the list's own indicators.
                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        if (!isLoadMore) {
                            //首次加载时显示加载视图
                            if (!isRefresh) {
                                loadingView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }
}
