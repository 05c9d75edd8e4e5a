/*
 * Drives the mall home screen: loadData fires two independent requests, one for the home payload
 * and one for the images of the bargain, special-price and novice entries. The home payload feeds
 * three sections in turn. Banners go into a looping pager with an indicator, and a countdown in
 * seconds plus rush-buy goods go into a horizontal list. Hot-selling goods go into a vertical
 * list. Pull-to-refresh reloads only the home payload and restarts the countdown, while the entry
 * images stay as first loaded. Banner auto-scroll follows onResume and onPause, and the countdown
 * timer is cancelled in onDestroy.
 */
package com.mall.fanxun.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.cusview.GifRefreshLayout;
import com.mall.fanxun.cusview.viewpager.ShufflingViewPager;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.MallHomeBanner;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TimeDiff;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.viewpagerindicator.LinePageIndicatorLoop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.BannerPagerAdapter;
import app.adapter.MallGoodsActiveAdapter;
import app.adapter.MallGoodsPriceAdapter;
import app.events.listeners.AttachListener;
import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.ValidateUtils;
import listener.OnItemClickListener;

import response.HttpResponse;

import org.json.JSONObject;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 首页商城
 */
public class MallHomeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //Banner
    private ShufflingViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private LinePageIndicatorLoop bannerIndicator;
    /**
     * Banner list from the last home response; touch handling maps pager positions back into this
     * list by modulo.
     */
    private List<MallHomeBanner> banners;

    //Limit Time
    private RecyclerView rushBuyList;
    private List<MallGoods> rushBuyGoods;
    /**
     * At most one timer runs at a time, because startCountDown cancels the current one before
     * creating another.
     */
    private RushBuyTimer rushBuyTimer;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private LinearLayout rushBuySection;

    //Special
    private ImageView bargainEntry;
    private ImageView specialEntry;
    private ImageView noviceEntry;

    //Hot Sell
    private RecyclerView hotSellList;
    /**
     * Read by the item click listener at click time, so it has to match the list handed to the
     * current adapter.
     */
    private List<MallGoods> hotSellGoods;

    //Header
    private LinearLayout backButton;
    private RelativeLayout timeLimitEntry;
    private LinearLayout searchBar;

    //Refresh
    private GifRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_mall;
    }

    @Override
    protected void loadData() {
        //加载首页数据
        loadHomeData();
        //加载特殊商品入口图片
        loadSpecialPics();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        timeLimitEntry.setOnClickListener(this);
        specialEntry.setOnClickListener(this);
        noviceEntry.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        bargainEntry.setOnClickListener(this);//跳砍价列表
        refreshLayout.setRefreshListener(new AttachListener() {
            @Override
            public void onAttach(RefreshLayout parent) {
                // The refresh indicator is stopped after a fixed 1500 ms, regardless of when the
                // home request finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.stopRefresh();
                    }
                }, 1500);
                // Only home data is reloaded; the special entry images keep whatever
                // loadSpecialPics set.
                loadHomeData();
            }
        });
    }

    @Override
    protected void initView() {
        //沉浸式状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_alternate),
                ContextCompat.getColor(this, R.color.white), true);
        //初始化
        backButton = findViewById(R.id.backButton);
        searchBar = findViewById(R.id.searchBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        bannerIndicator = findViewById(R.id.bannerIndicator);
        hourView = findViewById(R.id.hourView);
        minuteView = findViewById(R.id.minuteView);
        secondView = findViewById(R.id.secondView);
        timeLimitEntry = findViewById(R.id.timeLimitEntry);
        specialEntry = findViewById(R.id.specialEntry);
        noviceEntry = findViewById(R.id.noviceEntry);
        bargainEntry = findViewById(R.id.bargainEntry);
        rushBuySection = findViewById(R.id.rushBuySection);
        // Hidden until a response brings a positive countdown and at least one rush-buy item.
        rushBuySection.setVisibility(View.GONE);
        //轮播图
        bannerPager = findViewById(R.id.bannerPager);
        //设置ViewPager的间距
        bannerPager.setPageMargin(NetworkUtils.dipToPx(this, 10.0F));
        //限时秒杀商品列表
        rushBuyList = findViewById(R.id.rushBuyList);
        // Rush-buy goods run horizontally and hot-sell goods below run vertically; both lists have
        // nested scrolling turned off.
        rushBuyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rushBuyList.setNestedScrollingEnabled(false);
        //热销
        hotSellList = findViewById(R.id.hotSellList);
        hotSellList.setLayoutManager(new LinearLayoutManager(this));
        hotSellList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                // Closes the parent activity that hosts this one rather than this screen alone.
                getParent().finish();
                break;
            case R.id.timeLimitEntry:
                startActivity(new Intent(this, MallTimeLimitGoodsListActivity.class));
                break;
            case R.id.specialEntry:
                // Both entries open the same special-price list and differ only in the goodsType
                // extra, 2 or 4.
                openSpecialGoods(2);
                break;
            case R.id.noviceEntry:
                openSpecialGoods(4);
                break;
            case R.id.bargainEntry:
                // The bargain list needs a login; when checkLoggedIn returns false, nothing is
                // opened here.
                if (AgentNavigator.checkLoggedIn(this)) {
                    startActivity(new Intent(this, MallBargainGoodsListActivity.class));
                }
                break;
            case R.id.searchBar:
                startActivity(new Intent(this, MallSearchActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消限时秒杀计时器
        cancelCountDown();
    }

    /**
     * 加载商城首页数据
     */
    private void loadHomeData() {
        ApiClient.getWithParams(this, "商城首页数据", "http://api.shop.example/platform/mall/public/home", null,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        //解析Json
                        String result = response.getBody();
                        LogUtils.logInfo("商城首页数据返回结果：" + result);
                        //解析响应结果
                        ResultInfo resultInfo = ApiClient.parseResponse(MallHomeActivity.this, result, false);
                        // A non-OK reply leaves every section as it was.
                        if (!resultInfo.isOK()) return;
                        //转换result
                        JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                        if (jsonObject == null) return;
                        //获取Banner
                        banners = JsonUtils.parseArray(jsonObject.optString("bannerList"),
                                MallHomeBanner[].class);
                        showBanners();
                        //获取时间
                        long seconds = jsonObject.optLong("time", 0);
                        //限时秒杀
                        rushBuyGoods = JsonUtils.parseArray(jsonObject.optString("rushBuyList"),
                                MallGoods[].class);
                        // The time field is a countdown in seconds and defaults to 0 when absent,
                        // which hides the rush-buy section.
                        showRushBuy(seconds);
                        //热卖商品列表
                        hotSellGoods = JsonUtils.parseArray(jsonObject.optString("hotSells"),
                                MallGoods[].class);
                        // A new adapter is built on every load, so a refresh replaces the hot-sell
                        // rows rather than appending to them.
                        MallGoodsPriceAdapter priceAdapter = new MallGoodsPriceAdapter(
                                MallHomeActivity.this, hotSellGoods);
                        hotSellList.setAdapter(priceAdapter);
                        priceAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                // Opens the detail of the tapped hot-sell goods by its id, using
                                // the activity's loading dialog.
                                AgentNavigator.openMallGoodsDetail(MallHomeActivity.this, getLoadingDialog(),
                                        hotSellGoods.get(position).getId(), false, false, false);
                            }
                        });
                    }
                });
    }

    /**
     * 显示Banner
     */
    private void showBanners() {
        // With no banners, the pager and indicator are hidden and any auto-scroll left from an
        // earlier load is stopped.
        if (ValidateUtils.isListEmpty(banners)) {
            bannerPager.stopAutoScroll();
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            return;
        }
        //初始化Banner
        if (banners.size() > 1) {
            // The third argument is true only when there is more than one banner; a single banner
            // is built with false.
            bannerAdapter = new BannerPagerAdapter(this, banners, true);
        } else {
            bannerAdapter = new BannerPagerAdapter(this, banners, false);
        }
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setAdapter(bannerAdapter);
        //获取初始位置
        int pagerCenter = bannerAdapter.getCount() / 2;
        // Starts near the middle of the adapter's pages, rounded down to a multiple of the banner
        // count so the first banner shows. For example, a count of 1000 with 3 banners gives 500,
        // then 500 - 2 = 498, and 498 % 3 = 0.
        int realCenter = pagerCenter  - (pagerCenter % banners.size());
        bannerPager.setCurrentItem(realCenter);
        //单击事件
        bannerPager.setOnSingleTouchListener(new ShufflingViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int touchPosition) {
                //计算当前真实位置
                int realPosition = touchPosition % banners.size();
                // The touched pager position is reduced modulo the banner count; e.g. position 502
                // with 3 banners selects banners.get(1).
                MallHomeBanner banner = banners.get(realPosition);
                //打开链接
                if (ValidateUtils.isBlank(banner.getUrl())) return;
                // Banners with a blank URL ignore the touch. Others open a web page titled with
                // the banner name, with the URL first passed through appendToken.
                Bundle params = new Bundle();
                params.putString("title", banner.getName());
                params.putString("url",
                        AgentNavigator.appendToken(MallHomeActivity.this,
                                banner.getUrl()));
                CallUtils.openWebPage(MallHomeActivity.this, params);
            }
        });
        //初始化索引
        if (banners.size() > 1) {
            // The indicator and auto-scroll are used only with two or more banners, and
            // auto-scroll is given the adapter's page count.
            bannerIndicator.setVisibility(View.VISIBLE);
            bannerIndicator.setPageCount(banners.size());
            bannerIndicator.setViewPager(bannerPager);
            bannerPager.startAutoScroll(bannerAdapter.getCount());
        } else {
            bannerIndicator.setVisibility(View.GONE);
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * 更新Banner自动轮播
     */
    private void updateBannerAutoScroll(boolean start) {
        // Does nothing before the first banner load or when the list is empty. Otherwise it starts
        // scrolling on resume when the adapter has more than one page, and stops it on pause.
        if (ValidateUtils.isListEmpty(banners) || bannerAdapter == null) return;
        int size = bannerAdapter.getCount();
        if (start && size > 1) {
            bannerPager.startAutoScroll(size);
        } else {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * 显示限时秒杀结果
     */
    private void showRushBuy(long seconds) {
        //倒计时
        startCountDown(seconds * 1000);
        //判断是否有数据
        if (seconds <= 0 || ValidateUtils.isListEmpty(rushBuyGoods)) {
            // The countdown is started before this check, so its text views keep updating even
            // while the section is hidden for a non-positive time or no goods.
            rushBuySection.setVisibility(View.GONE);
        } else {
            rushBuySection.setVisibility(View.VISIBLE);
            //初始化Adapter
            MallGoodsActiveAdapter goodsAdapter = new MallGoodsActiveAdapter(this, rushBuyGoods);
            rushBuyList.setAdapter(goodsAdapter);
            goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Same detail navigation as the hot-sell list, using the tapped rush-buy goods
                    // id.
                    AgentNavigator.openMallGoodsDetail(MallHomeActivity.this, getLoadingDialog(),
                            rushBuyGoods.get(position).getId(), false, false, false);
                }
            });
        }
    }

    /**
     * 开始计时
     */
    private void startCountDown(long milliSeconds) {
        //取消计时
        cancelCountDown();
        // The milliseconds are the response seconds times 1000; e.g. 3725 s becomes 3,725,000 ms,
        // ticking once per second. Zero or less shows 00 in all three views and creates no timer.
        if (milliSeconds > 0) {
            rushBuyTimer = new RushBuyTimer(milliSeconds, 1000);
            rushBuyTimer.start();
        } else {
            hourView.setText("00");
            minuteView.setText("00");
            secondView.setText("00");
        }
    }

    /**
     * 打开特殊商品列表
     */
    private void openSpecialGoods(int goodsType) {
        Intent intent = new Intent(this, MallSpecialPriceGoodsListActivity.class);
        // goodsType is the only extra the special-price list receives from this screen.
        intent.putExtra("goodsType", goodsType);
        startActivity(intent);
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        //取消计时
        if (rushBuyTimer != null) {
            // The field keeps the cancelled timer until startCountDown replaces it.
            rushBuyTimer.cancel();
        }
    }

    /**
     * 加载特殊商品入口图片
     */
    private void loadSpecialPics() {
        //构建参数
        Map<String, String> params = new HashMap<>();
        // Config key whose data holds the bargain, special and novice image URLs.
        params.put("key", "shop.index.new.pics");
        //发送请求
        ApiClient.getWithParams(this, "商城首页特殊商品图片", "http://api.shop.example/platform/public/h5/config", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        //解析Json
                        String result = response.getBody();
                        LogUtils.logInfo("商城首页特殊商品图片返回结果：" + result);
                        //解析响应结果
                        ResultInfo resultInfo = ApiClient.parseResponse(MallHomeActivity.this, result, false);
                        if (!resultInfo.isOK()) return;
                        //转换result
                        JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                        if (jsonObject == null) return;
                        //Pic Urls
                        String bargainPicUrl = jsonObject.optString("bargain", "");
                        String specialPicUrl = jsonObject.optString("special", "");
                        String novicePicUrl = jsonObject.optString("novice", "");
                        //加载
                        ImageLoader.with(MallHomeActivity.this).load(bargainPicUrl).into(bargainEntry);
                        ImageLoader.with(MallHomeActivity.this).load(specialPicUrl).into(specialEntry);
                        ImageLoader.with(MallHomeActivity.this).load(novicePicUrl).into(noviceEntry);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes auto-scroll only if banners were already shown; before the first response the
        // list is null and this returns.
        updateBannerAutoScroll(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops auto-scroll while the screen is not in front.
        updateBannerAutoScroll(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Returns false for every key without calling the superclass, so this activity does no key
        // handling of its own.
        return false;
    }

    /**
     * 限时秒杀计时器
     */
    private class RushBuyTimer extends CountDownTimer {

        public RushBuyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick converts the remaining milliseconds into hour, minute and second values
            // for the three views.
            TimeDiff timeDiff = DateUtil.millisToTimeDiff(millisUntilFinished);
            hourView.setText(timeDiff.getHour());
            minuteView.setText(timeDiff.getMin());
            secondView.setText(timeDiff.getSec());
        }

        @Override
        public void onFinish() {
            // At the end the display is reset to 00 in all three views, while the rush-buy section
            // itself stays visible.
            hourView.setText("00");
            minuteView.setText("00");
            secondView.setText("00");
        }
    }
}
