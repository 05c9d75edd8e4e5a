/*
 * Shows the flash-sale list (active goods of type 3) under a header that counts down hours,
 * minutes and seconds. loadData starts two independent requests. One reads a time value in seconds
 * from the mall home endpoint and restarts the countdown; the other loads page 1 of the goods.
 * Pull-to-refresh repeats both after one second, and load-more fetches further pages. pageNum,
 * goods and adapter are shared by the callbacks, so later pages append to the list built by the
 * first. Only one TimeLimitCountDown runs at a time, because each start cancels the previous one
 * and onDestroy cancels the last.
 */
package com.mall.fanxun.view.mall;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.GoodsAdapter2;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TimeDiff;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 限时抢购商品列表页
 */
public class MallTimeLimitGoodsListActivity extends BaseAppCompatActivity {

    /**
     * Shown only for a first, non-refresh goods load. It is hidden when a goods request ends or
     * when there is no network.
     */
    private LinearLayout loadingView;
    private LinearLayout retryView;
    private XRecyclerView goodsList;
    /**
     * Written by onTick, by onFinish, and by startCountDown when the remaining time is not
     * positive.
     */
    private TextView hourText, minText, secText;

    //活动商品列表
    private List<MallGoods> goods;
    /**
     * Rebuilt on each non-empty first page. Load-more reuses it and calls notifyDataSetChanged.
     */
    private GoodsAdapter2 adapter;

    //分页相关变量
    private int pageNum = 1;

    //定义倒计时
    private TimeLimitCountDown countDownTimer;

    @Override
    protected int getLayoutId() {
        // The layout must provide the loadingView, retryView and goodsList ids.
        return R.layout.activity_refresh_recycler_view;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this,
                R.color.colorDarkPrimary), ContextCompat.getColor(this, R.color.colorAccent), true);
        setTitleBar("限时抢购", true);

        //加载视图
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        //重试视图
        retryView = (LinearLayout) findViewById(R.id.retryView);

        //商品列表视图
        goodsList = (XRecyclerView) findViewById(R.id.goodsList);
        //设置为竖向列表
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        //加载自定义头部布局
        View headerView = getLayoutInflater().inflate(
                R.layout.list_header_time_limit_goods, goodsList, false);
        // The countdown views are looked up on headerView, because they live in the inflated
        // header rather than in the activity layout.
        hourText = (TextView) headerView.findViewById(R.id.hourText);
        minText = (TextView) headerView.findViewById(R.id.minText);
        secText = (TextView) headerView.findViewById(R.id.secText);
        // Added once, before any adapter, so each setAdapter in loadGoods keeps the countdown row
        // above the goods.
        goodsList.addHeaderView(headerView);
    }

    /**
     * The two requests run independently, so the countdown and the list may appear in either
     * order.
     */
    @Override
    protected void loadData() {
        //加载商城首页数据，获取倒计时时长
        loadServerTime();
        //加载活动商品
        loadGoods(false, false);
    }

    @Override
    protected void initListener() {
        //商品列表刷新与加载更多事件
        goodsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Waits one second, then re-reads the time, which restarts the timer, and reloads page
            // 1 without the full-screen loading view.
            @Override
            public void onRefresh() {
                //下拉刷新，处理业务
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                //重新获取倒计时时长，重新计时
                                loadServerTime();
                                //加载活动商品，isRefresh传true
                                loadGoods(true, false);
                            }
                        },
                        1000);
            }

            // Asks for pageNum + 1. The counter is rolled back inside loadGoods if the request
            // fails.
            @Override
            public void onLoadMore() {
                //加载更多，处理业务，isLoadMore传true
                loadGoods(false, true);
            }
        });
        //重试视图点击事件
        retryView.setOnClickListener(new View.OnClickListener() {
            // Retry reloads only the goods. The countdown is not requested again.
            @Override
            public void onClick(View v) {
                //重新加载活动商品
                loadGoods(false, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消计时器
        cancelCountDown();
    }

    /**
     * 取消计时器
     */
    private void cancelCountDown() {
        // The timer is null until the first successful time response.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 加载首页数据，获得剩余抢购时间(单位秒，用于倒计时)
     */
    private void loadServerTime() {
        String url = "http://api.shop.example/polystone/mall/public/home";
        ApiClient.getWithParams(
                this, "商城首页数据", url, null, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        //请求成功
                        String resultJson = response.getBody();
                        LogUtils.logInfo("商城首页数据返回结果：" + resultJson);
                        //解析返回结果
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                MallTimeLimitGoodsListActivity.this, resultJson, false);
                        if (!resultInfo.isOK()) {
                            //请求失败，返回
                            return;
                        }
                        //获得返回数据
                        String data = resultInfo.getData();
                        JSONObject jsonObject = JsonUtils.toJsonObject(data);
                        if (jsonObject == null) {
                            return;
                        }
                        // A missing time field reads as 0, so startCountDown shows 00:00:00
                        // instead of running. The value is in seconds: 5400 becomes 5,400,000 ms.
                        long serverTime = jsonObject.optLong("time", 0);
                        //开始倒计时
                        startCountDown(serverTime * 1000);
                    }
                });
    }

    /**
     * 加载限时抢购商品
     * @param isRefresh 是否是下拉刷新
     * @param isLoadMore 是否是加载更多
     */
    private void loadGoods(final boolean isRefresh, final boolean isLoadMore) {
        // With no network, nothing is sent and pageNum is unchanged. Both list indicators are
        // still ended so neither spinner is left running.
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
            // Example: pageNum 2 becomes 3, then returns to 2 if the request fails.
            pageNum++;
        } else {
            // The first load, retry and refresh all restart at page 1. They also clear the no-more
            // flag so load-more works again.
            pageNum = 1;
            //重置没有更多数据状态
            goodsList.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 50. An empty page, not a short one, marks the end.
        params.put("pageSize", String.valueOf(50));
        // Type 3 is hard-coded here. It selects flash-sale goods from the same endpoint the other
        // list pages use.
        params.put("type", String.valueOf(3));
        String url = "http://api.shop.example/polystone/mall/public/home/active/goods/list";
        ApiClient.getWithParams(
                this, "限时抢购商品列表", url, params, new StringRequestListener() {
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
                        LogUtils.log("限时抢购商品列表返回结果：" + resultJson);
                        //解析返回结果
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                MallTimeLimitGoodsListActivity.this, resultJson, false);
                        // On a failed load-more, the page number is undone so the same page is
                        // requested next time.
                        if (!resultInfo.isOK()) {
                            //请求失败，回退页码，返回
                            if (isLoadMore) {
                                pageNum--;
                            }
                            return;
                        }
                        //获得返回数据
                        String data = resultInfo.getData();
                        JSONObject jsonObject = JsonUtils.toJsonObject(data);
                        if (jsonObject == null) {
                            // Unparseable data returns with the list unchanged and pageNum left at
                            // the value set above.
                            return;
                        }
                        // The list field is read with optString, so a missing field gives an empty
                        // string to parse.
                        List<MallGoods> resultGoods = JsonUtils.parseArray(
                                jsonObject.optString("list"), MallGoods[].class);
                        if (!isLoadMore) {
                            //加载首页
                            if (!ValidateUtils.isListEmpty(resultGoods)) {
                                // goods refers to the parsed list itself. Load-more appends to it
                                // and the click listener reads from it.
                                goods = resultGoods;
                                //创建Adapter和注册监听器
                                adapter = new GoodsAdapter2(MallTimeLimitGoodsListActivity.this, goods);
                                goodsList.setAdapter(adapter);
                                goodsList.setVisibility(View.VISIBLE);
                                // The click position includes two header rows. Position 2 opens
                                // goods.get(0), and position 5 opens goods.get(3).
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        //商品点击事件
                                        //减去列表头部占用的位置
                                        AgentNavigator.openMallGoodsDetail(
                                                MallTimeLimitGoodsListActivity.this, getLoadingDialog(),
                                                goods.get(position - 2).getId(), false, false, false);
                                    }
                                });
                            } else {
                                // An empty first page hides the list together with its countdown
                                // header. Old goods and the old adapter stay assigned.
                                goodsList.setVisibility(View.GONE);
                            }
                        } else {
                            //加载更多
                            if (!ValidateUtils.isListEmpty(resultGoods)) {
                                // Appends into the list the adapter was built with, so
                                // notifyDataSetChanged is enough to show the new rows.
                                goods.addAll(resultGoods);
                                adapter.notifyDataSetChanged();
                            } else {
                                //没有更多数据
                                goodsList.setNoMore(true);
                            }
                        }
                        //业务逻辑 end
                    }

                    // Transport failure ends the loading view and both indicators just like
                    // success does, so the screen never stays in a loading state.
                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        //隐藏加载视图
                        loadingView.setVisibility(View.GONE);
                        //请求失败，结束下拉刷新与加载更多
                        goodsList.refreshComplete();
                        goodsList.loadMoreComplete();
                        //加载更多失败，回退页码
                        if (isLoadMore) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        // Only a first-page load that is not a refresh shows the full-screen
                        // loading view.
                        if (!isLoadMore) {
                            //首次加载时显示加载视图
                            if (!isRefresh) {
                                loadingView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(long countDownTime) {

        // Cancelled first so a refresh never leaves two timers writing to the same header views.
        cancelCountDown();

        // Zero or negative time shows 00:00:00 and starts no timer. countDownTimer then still
        // refers to the cancelled previous timer, if any.
        if (countDownTime > 0) {
            //倒计时
            countDownTimer = new TimeLimitCountDown(countDownTime, 1000);
            // Fires onTick about every 1000 ms until the given total has run out, then calls
            // onFinish.
            countDownTimer.start();
        } else {
            hourText.setText("00");
            minText.setText("00");
            secText.setText("00");
        }
    }

    /**
     * 倒计时类
     */
    private class TimeLimitCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时的时长
         * @param countDownInterval 间隔时间
         */
        public TimeLimitCountDown(long millisInFuture, long countDownInterval) {
            // Both values are in milliseconds. startCountDown passes the server seconds times 1000
            // as the total and 1000 as the interval.
            super(millisInFuture, countDownInterval);
        }

        /**
         * 倒计时结束执行的方法
         */
        @Override
        public void onFinish() {
            // Sets the same zero display that startCountDown uses for a non-positive time.
            hourText.setText("00");
            minText.setText("00");
            secText.setText("00");
        }

        /**
         * 倒计时过程中执行的方法
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick converts the remaining milliseconds with DateUtil.millisToTimeDiff and
            // writes its hour, minute and second parts into the header. For example, 3,723,000 ms
            // left is 1 h 2 min 3 s.
            TimeDiff timeDiff = DateUtil.millisToTimeDiff(millisUntilFinished);
            hourText.setText(timeDiff.getHour());
            minText.setText(timeDiff.getMin());
            secText.setText(timeDiff.getSec());
        }
    }
}
