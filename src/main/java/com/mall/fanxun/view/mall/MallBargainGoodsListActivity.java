/*
 * Shows a paged list of bargain goods, with a header holding a configurable banner and the user's
 * own ongoing bargains, plus a rolling ticker of purchase messages. The ticker is fed by a local
 * broadcast that is registered in initParams and unregistered in onDestroy. All three data loads
 * run on every onResume and again one second after a pull-to-refresh. Scrolling to the end loads
 * the next page through pageNum. The user's bargains get a live countdown: a background
 * CountdownTask decrements each item's remaining time about once a second and posts to uiHandler
 * to redraw. Every reload of those bargains stops the old task before any new one is started.
 */
package com.mall.fanxun.view.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BargainGoodsAdapter;
import app.adapter.GoodsListAdapter;
import broadcast.LocalBroadcastHelper;
import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import app.image.ImageLoader;
import listener.OnItemClickListener;
import response.HttpResponse;
import rolling.RollingAdapter;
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
import com.mall.fanxun.entity.MallMyBargainGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.xiaosu.view.text.VerticalRollingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 砍价帮
 */
public class MallBargainGoodsListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /*
     * 控件
     */
    private LinearLayout backLayout;
    /**
     * Pull-to-refresh list; its two leading views (refresh header and banner header) shift adapter
     * positions by two.
     */
    private XRecyclerView goodsListView;
    /**
     * Banner image whose picture and click target come from the config request in
     * loadHeaderBanner.
     */
    private ImageView headerImage;
    /**
     * Wrapper for the user's own bargains; hidden until that list loads with at least one item.
     */
    private LinearLayout myBargainLayout;
    /**
     * Nested inside the header, so its own scrolling is turned off in initView.
     */
    private RecyclerView myBargainRecycler;
    //砍价信息
    private LinearLayout buyInfoLayout;
    /**
     * Scrolls through buyInfoMessages; it runs only while more than one message exists.
     */
    private VerticalRollingTextView rollingTextView;

    /*
     * 参数
     */
    private GoodsListAdapter goodsAdapter;
    /**
     * Rebuilt on each successful non-empty load of the user's bargains, and redrawn by uiHandler
     * every countdown tick.
     */
    private BargainGoodsAdapter bargainAdapter;
    /**
     * Created on the first broadcast and reused afterwards.
     */
    private RollingAdapter<String> rollingAdapter;

    /**
     * Backing list of goodsAdapter; cleared and refilled in place so the adapter keeps the same
     * reference.
     */
    private List<MallGoods> goodsList;
    /**
     * Replaced as a whole on each reload; a CountdownTask keeps the list that was current when it
     * was created.
     */
    private List<MallMyBargainGoods> myBargainList;
    /**
     * Grows by one for each received broadcast and is never trimmed.
     */
    private List<String> buyInfoMessages;
    /**
     * 1-based page; moved forward before a load-more request and moved back if that request fails.
     */
    private int pageNum = 1;//页码
    /**
     * The most recently started countdown, the one that stopCountdown halts.
     */
    private CountdownTask countdownTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_bargain_goods_list;
    }

    /**
     * initGoodsList uses goodsListView, so initView must already have run when this is called.
     */
    @Override
    protected void initParams() {
        //初始化数据列表及Adapter
        initGoodsList();

        //注册广播接收器
        LocalBroadcastHelper.getInstance(this).registerReceiver(buyInfoReceiver, new IntentFilter("bargainGoodsBuyInfoReceiver"));
    }

    @Override
    protected void initListener() {
        // backLayout actually refers to the reload view (layout_reload), not a back button.
        backLayout.setOnClickListener(this);

        goodsListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                // The one-second delay lets the pull-to-refresh animation show before the data
                // requests start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isLoadMore false resets pageNum to 1 and replaces the list contents.
                        loadBargainGoods(true, false);
                        loadHeaderBanner();
                        loadMyBargainGoods();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Advances pageNum and appends the next page to the list.
                loadBargainGoods(false, true);//加载更多
            }
        });
    }

    @Override
    protected void initView() {
        //1.状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.color_333),
                true);

        //2.标题栏
        setTitleBar("砍价帮", true);

        //3.点击重新加载
        backLayout = (LinearLayout) findViewById(R.id.layout_reload);

        //4.砍价信息
        rollingTextView = (VerticalRollingTextView) findViewById(R.id.rolling_buy_text);
        // Hidden until the first purchase broadcast arrives.
        buyInfoLayout = (LinearLayout) findViewById(R.id.layout_buy_info);
        buyInfoLayout.setVisibility(View.GONE);

        //5.砍价商品列表
        goodsListView = (XRecyclerView) findViewById(R.id.recycler_bargain_goods);
        goodsListView.setLayoutManager(new LinearLayoutManager(this));

        //5.1列表头部
        View headerView = getLayoutInflater().inflate(R.layout.layout_bargain_goods_list_header, goodsListView, false);
        // The header is inflated with goodsListView as parent but not attached; addHeaderView
        // attaches it.
        headerImage = (ImageView) headerView.findViewById(R.id.image_top_banner);//头部图片
        myBargainLayout = (LinearLayout) headerView.findViewById(R.id.layout_my_bargain_goods);//我的砍价商品
        // Stays hidden until loadMyBargainGoods finds at least one item.
        myBargainLayout.setVisibility(View.GONE);
        myBargainRecycler = (RecyclerView) headerView.findViewById(R.id.recycler_my_bargain_goods);//我的砍价商品
        myBargainRecycler.setLayoutManager(new LinearLayoutManager(this));
        // No nested scrolling or focus, so the inner list does not fight the outer list for
        // scrolling or steal focus from it.
        myBargainRecycler.setNestedScrollingEnabled(false);
        myBargainRecycler.setFocusable(false);
        myBargainRecycler.setEnabled(false);
        //添加列表头部
        goodsListView.addHeaderView(headerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_reload:
                // loadData is not overridden in this class, so tapping the reload view runs the
                // base class behaviour.
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown thread and the ticker are stopped here so they do not keep running after
        // the screen is gone.
        super.onDestroy();
        //停止砍价商品倒计时任务
        stopCountdown();
        //停止滚动
        rollingTextView.stop();
        // Pairs with the registration in initParams.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(buyInfoReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1 of the goods, the banner and the user's
        // bargains, so changes made on other screens show up.
        loadBargainGoods(false, false);
        loadHeaderBanner();
        loadMyBargainGoods();
    }


////============================================数据============================================////

    /**
     * 加载商品
     */
    private void loadBargainGoods(final boolean isRefresh, final boolean isLoadMore) {
        // The network check comes before pageNum changes, so going offline never shifts the page
        // counter.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            //结束刷新和加载更多
            goodsListView.refreshComplete();
            // Both indicators are ended because the caller may be either a refresh or a load-more.
            goodsListView.loadMoreComplete();
            return;
        }

        //拼接查询参数
        if (isLoadMore) {
            // For example, with pageNum 3 a load-more requests page 4; if that request fails,
            // pageNum goes back to 3 so the next attempt asks for page 4 again.
            pageNum++;
        } else {
            pageNum = 1;
            // Any earlier end-of-list marker is cleared, so load-more works again after a reset.
            goodsListView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Each page holds up to 50 goods.
        params.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "砍价商品列表", "http://api.shop.example/polystone/mall/public/h5/bargain/goods/list", params, new StringRequestListener() {
            @Override
            public void onError(HttpResponse<String> response) {
                if (isLoadMore) {
                    // Undoes the earlier increment so the failed page is requested again next
                    // time.
                    pageNum--;
                }
                goodsListView.refreshComplete();
                goodsListView.loadMoreComplete();
            }

            @Override
            public void parser(HttpResponse<String> response) {
                // Both indicators are ended first, whatever the parse result.
                goodsListView.refreshComplete();
                goodsListView.loadMoreComplete();

                String content = response.getBody();
                LogUtils.log("砍价商品列表返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(MallBargainGoodsListActivity.this, content, false);
                if (!resultInfo.isOK()) {
                    if (isLoadMore) {
                        pageNum--;
                    }
                    return;
                }
                // The data is a page object whose "list" field holds the goods array.
                JSONObject page = JsonUtils.toJsonObject(resultInfo.getData());
                if (page == null) {
                    return;
                }
                List<MallGoods> goodsList = JsonUtils.parseArray(page.optString("list"), MallGoods[].class);

                if (!isLoadMore) {//刷新
                    // Cleared even when the new page is empty, so a reset with no results shows an
                    // empty list.
                    MallBargainGoodsListActivity.this.goodsList.clear();
                    if (!ValidateUtils.isListEmpty(goodsList)) {
                        MallBargainGoodsListActivity.this.goodsList.addAll(goodsList);
                    }
                    // The adapter still holds the same list object, so a notify is enough to
                    // redraw.
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    if (!ValidateUtils.isListEmpty(goodsList)) {
                        MallBargainGoodsListActivity.this.goodsList.addAll(goodsList);
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty appended page marks the end of the list; pageNum stays advanced
                        // to that empty page.
                        goodsListView.setNoMore(true);
                    }
                }
            }
        });
    }

    /**
     * 加载我的砍价商品
     */
    private void loadMyBargainGoods() {
        // This request sends no parameters.
        ApiClient.getWithParams(this, "我的砍价商品列表", "http://api.shop.example/polystone/mall/bargain/cutting/list", null, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String content = response.getBody();
                LogUtils.log("我的砍价商品列表返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(MallBargainGoodsListActivity.this, content, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                List<MallMyBargainGoods> myBargainList = JsonUtils.parseArray(resultInfo.getData(), MallMyBargainGoods[].class);

                // Any old countdown is stopped before the list is replaced, so the old thread does
                // not keep ticking stale items; a failed result returns earlier and leaves the
                // running countdown alone.
                stopCountdown();//停止正在运行的倒计时任务

                // With no bargains the section is hidden and no new countdown starts.
                if (ValidateUtils.isListEmpty(myBargainList)) {
                    myBargainLayout.setVisibility(View.GONE);
                    return;
                }

                MallBargainGoodsListActivity.this.myBargainList = myBargainList;
                // A new adapter is built for the new list instead of notifying the old one.
                bargainAdapter = new BargainGoodsAdapter(MallBargainGoodsListActivity.this, MallBargainGoodsListActivity.this.myBargainList);
                myBargainRecycler.setAdapter(bargainAdapter);
                myBargainLayout.setVisibility(View.VISIBLE);

                //设置我的砍价商品点击的监听
                bargainAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The listener reads the field at tap time, so the position indexes the
                        // current list.
                        AgentNavigator.openMallGoodsDetail(MallBargainGoodsListActivity.this, getLoadingDialog(), MallBargainGoodsListActivity.this.myBargainList.get(position).getGoodsId(), false, false, false);
                    }
                });

                //我的砍价商品砍价按钮点击回调
                bargainAdapter.setOnBargainClickListener(new BargainGoodsAdapter.OnBargainClickListener() {
                    @Override
                    public void onBargainClick(int position) {
                        // Bargaining first requires a bound WeChat account; when that check fails,
                        // nothing else happens.
                        if (!AgentNavigator.ensureWeixinBound(MallBargainGoodsListActivity.this)) {
                            return;
                        }

                        final MallMyBargainGoods goods = MallBargainGoodsListActivity.this.myBargainList.get(position);
                        // If the amount already cut has reached the full bargain amount, the
                        // bargain is finished and the user is sent to buy; otherwise it opens the
                        // bargain detail.
                        if (goods.getAlreadyBargainMoney() >= goods.getBargainMoney()) {//砍价完毕
                            new AlertDialogBuilder(MallBargainGoodsListActivity.this)
                                    .setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
                                    .setPositiveButton("立即购买", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Unlike the plain item tap, the last argument here is
                                            // true.
                                            AgentNavigator.openMallGoodsDetail(MallBargainGoodsListActivity.this, getLoadingDialog(), goods.getGoodsId(), false, false, true);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            AgentNavigator.startBargainDetail(MallBargainGoodsListActivity.this, goods.getBargainId(), false);
                        }
                    }
                });

                // Started after the adapter is in place, because every tick redraws bargainAdapter
                // through uiHandler.
                startCountdown();//开启砍价商品倒计时任务
            }
        });
    }

    /**
     * 加载头部的Banner
     */
    private void loadHeaderBanner() {
        Map<String, String> params = new HashMap<>();
        // The config entry is looked up by this key.
        params.put("key", "shop.bargain.new");
        ApiClient.getWithParams(this, "头部图片", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String content = response.getBody();
                LogUtils.logInfo("头部图片返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(MallBargainGoodsListActivity.this, content, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                JSONObject bannerObj = JsonUtils.toJsonObject(resultInfo.getData());
                if (bannerObj == null) {
                    return;
                }

                // Despite its name, clickUrl holds the banner's picture URL from "pic"; a blank
                // value leaves the current image as it is.
                String clickUrl = bannerObj.optString("pic", "");//图片的URL
                // The page opened when the banner is tapped; a blank value leaves any earlier
                // click listener in place.
                String jumpUrl = bannerObj.optString("url", "");//点击跳转的URL
                //加载头部Banner的图片
                if (!ValidateUtils.isBlank(clickUrl)) {
                    ImageLoader.with(MallBargainGoodsListActivity.this)
                            .load(clickUrl)
                            .into(headerImage);
                }
                //设置头部Banner的点击跳转
                if (!ValidateUtils.isBlank(jumpUrl)) {
                    headerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "详情");
                            // The user's token is added to the URL before it opens in the in-app
                            // web page.
                            bundle.putString("url", AgentNavigator.appendToken(MallBargainGoodsListActivity.this, jumpUrl));
                            CallUtils.openWebPage(MallBargainGoodsListActivity.this, bundle);
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化数据列表及Adapter
     */
    private void initGoodsList() {
        goodsList = new ArrayList<>();
        goodsAdapter = new GoodsListAdapter(MallBargainGoodsListActivity.this, goodsList);
        // goodsListView already exists here because initView runs before initParams.
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setVisibility(View.VISIBLE);

        //列表条目点击监听
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            // For example, adapter position 2 is the first item in goodsList (index 0).
            @Override
            public void onItemClick(View view, int position) {
                //顶部有两个View，位置-2
                AgentNavigator.openMallGoodsDetail(MallBargainGoodsListActivity.this,
                        getLoadingDialog(),
                        goodsList.get(position - 2).getId(),
                        false,
                        false,
                        false);
            }
        });

        //按钮点击监听
        goodsAdapter.setOnBargainClickListener(new GoodsListAdapter.OnBargainClickListener() {
            @Override
            public void onBargainClick(int position) {
                // Same WeChat-binding gate as the bargain button in the user's own list.
                if (!AgentNavigator.ensureWeixinBound(MallBargainGoodsListActivity.this)) {
                    return;
                }

                // Applies the same offset of two as the item click listener.
                final MallGoods goods = goodsList.get(position - 2);
                // With no bargain id, or nothing cut yet, a new bargain cut is requested for this
                // item.
                if (ValidateUtils.isBlank(goods.getBargainId())
                        || goods.getAlreadyBargainMoney() <= 0) {//不存在砍价活动，或者未有人砍价
                    AgentNavigator.requestBargainCut(MallBargainGoodsListActivity.this, getLoadingDialog(), goods.getId(), false);
                } else {//当前砍价商品已被创建
                    // Fully cut, so the user is pointed to buying; otherwise a dialog offers to
                    // continue the running bargain.
                    if (goods.getAlreadyBargainMoney() >= goods.getBargainMoney()) {//砍价完毕
                        new AlertDialogBuilder(MallBargainGoodsListActivity.this)
                                .setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
                                .setPositiveButton("立即购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AgentNavigator.openMallGoodsDetail(MallBargainGoodsListActivity.this, getLoadingDialog(), goods.getId(), false, false, true);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        new AlertDialogBuilder(MallBargainGoodsListActivity.this)
                                .setMessage("当前商品正在进行中，快去砍价吧", true)
                                .setPositiveButton("继续砍价", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the existing bargain by its bargain id, not the
                                        // goods id.
                                        AgentNavigator.startBargainDetail(MallBargainGoodsListActivity.this, goods.getBargainId(), false);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * 拦截广播：砍价商品购买信息
     */
    private BroadcastReceiver buyInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries one message in its "content" extra.
            String content = intent.getStringExtra("content");
            LogUtils.log("广播接收到砍价商品购买信息推送:" + content);
            showBuyInfo(content);
        }
    };

    /**
     * Adds one purchase message to the ticker and shows the ticker area.
     */
    private void showBuyInfo(String message) {
        buyInfoLayout.setVisibility(View.VISIBLE);

        // The list is created lazily on the first message.
        if (buyInfoMessages == null) {
            buyInfoMessages = new ArrayList<>();
        }
        buyInfoMessages.add(message);

        if (rollingAdapter == null) {
            rollingAdapter = new RollingAdapter<String>(buyInfoMessages) {
                @Override
                protected CharSequence getText(String data) {
                    return data;
                }
            };
            rollingTextView.setDataSetAdapter(rollingAdapter);
        } else {
            // The adapter already wraps this same list; setData makes it pick up the new message.
            rollingAdapter.setData(buyInfoMessages);
        }

        //多于一条时滚动显示
        if (buyInfoMessages.size() > 1) {
            // For example, the first message gives size 1, so the ticker stays still; the second
            // makes size 2 and starts rolling.
            rollingTextView.run();
        } else {
            rollingTextView.stop();
        }
    }

    /**
     * 开启砍价商品倒计时任务
     */
    private void startCountdown() {
        // Each call starts a new thread; callers stop the previous task first via stopCountdown.
        countdownTask = new CountdownTask();
        new Thread(countdownTask).start();
    }

    /**
     * 停止砍价商品倒计时任务
     */
    private void stopCountdown() {
        // Clearing the flag ends the thread's loop after its current pass and sleep; the thread is
        // not interrupted.
        if (countdownTask != null) {
            countdownTask.setRunning(false);
        }
    }


    /**
     * 刷新界面Handler
     */
    private Handler uiHandler = new Handler() {
        // Created on the main thread during construction, so messages are handled on the main
        // thread where adapter updates are allowed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://砍价商品倒计时任务更新
                    // what 0 is the countdown tick sent by CountdownTask.
                    bargainAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 砍价商品倒计时任务
     */
    private class CountdownTask implements Runnable {

        /**
         * volatile so that a stop issued from the main thread is seen by the background loop.
         */
        private volatile boolean running = true;

        /**
         * Taken when the task is constructed, so a later reload that replaces the activity's list
         * does not change what this task ticks.
         */
        private final List<MallMyBargainGoods> myBargainList = MallBargainGoodsListActivity.this.myBargainList;

        private void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            // One pass takes about one second: each item is decremented by 1, a redraw is posted,
            // then the thread sleeps.
            while (running) {
                for (int i = 0; i < myBargainList.size(); i++) {
                    MallMyBargainGoods myBargain = myBargainList.get(i);
                    // For example, a value of 2 becomes 1 and then 0 over two passes; on the next
                    // pass it is below 1 and triggers a reload.
                    long remainingTime = myBargain.getRemainingTime();//获取剩余时间

                    // An expired item triggers a reload of the user's bargains and ends this pass,
                    // so later items are not decremented on this tick.
                    if (remainingTime < 1) {//砍价活动已过期
                        //刷新数据
                        loadMyBargainGoods();
                        // The loop keeps going, and may ask for a reload again each second, until
                        // a successful reload calls stopCountdown on this task.
                        break;
                    }
                    //修改剩余时间
                    myBargain.setRemainingTime(remainingTime - 1);
                }
                // The adapter is only touched on the main thread, so the redraw is posted as a
                // message instead of done here.
                uiHandler.sendEmptyMessage(0);
                SystemClock.sleep(1000);
            }
        }
    }

}
