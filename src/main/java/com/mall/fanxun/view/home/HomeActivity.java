/*
 * Drives the home screen: a top notice bar, an unread message badge, an auto-scrolling banner
 * pager, a four-column menu grid ending in a "more" cell, a headline list fed by a local
 * broadcast, and four entry buttons. The base class hooks split the setup, and initParams needs
 * the views that initView finds, because it attaches adapters to them. Menus and banners are
 * fetched in loadData. The notice, the unread count and banner scrolling are refreshed in
 * onResume, and scrolling is stopped in onPause. The menu grid is rebuilt from preferences when
 * the menu management screen returns RESULT_OK.
 */
package com.mall.fanxun.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.cusview.MarqueeTextView;
import com.mall.fanxun.cusview.viewpager.ShufflingViewPager;
import com.mall.fanxun.entity.Headline;
import com.mall.fanxun.entity.HomeBanner;
import com.mall.fanxun.entity.HomeMenu;
import com.mall.fanxun.entity.MessagUnread;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.viewpagerindicator.LinePageIndicatorLoop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.HeadlineAdapter;
import app.adapter.HomeBannerPagerAdapter;
import app.adapter.MenuAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import app.util.ValidateUtils;
import broadcast.LocalBroadcastHelper;
import listener.OnItemClickListener;
import util.JsonUtils;
import util.LogUtils;

import response.HttpResponse;

/**
 * 首页：公告、消息、轮播图、常用菜单（home_menu_json，末尾“更多”进入应用管理）、推送头条和首页包中各界面的入口
 */
public class HomeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /** 应用管理界面的请求码 */
    private static final int REQUEST_HOME_MENU = 1;

    //公告
    private RelativeLayout noticeLayout;
    private MarqueeTextView noticeText;

    //消息
    private RelativeLayout messageLayout;
    private TextView messageCountText;

    //Banner
    private ShufflingViewPager bannerPager;
    private HomeBannerPagerAdapter bannerAdapter;
    private LinePageIndicatorLoop bannerIndicator;
    /**
     * Only adverts with advertPosition 1. The field stays null until the first successful banner
     * response, and showBanners, onSingleTouch and updateBannerAutoScroll all read it.
     */
    private List<HomeBanner> banners;

    //常用菜单
    private RecyclerView menuRecyclerView;
    private MenuAdapter menuAdapter;
    /**
     * The click listener reads menus.get(position), so this list must hold the cells in the order
     * the grid shows them, with the "more" cell last.
     */
    private List<HomeMenu> menus;

    //头条
    private LinearLayout headlineLayout;
    private RecyclerView headlineRecyclerView;
    private HeadlineAdapter headlineAdapter;
    /**
     * Grows only through homeNoticeReceiver, which inserts each new headline at index 0. Nothing
     * in this class removes headlines.
     */
    private List<Headline> headlines;

    //入口
    private LinearLayout informationEntry, partnerEntry, teamEntry, unreceiveProfitEntry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initBeforeView() {
        // 将当前Activity添加到应用管理中
        AgentNavigator.activityStack.add(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_text_color), ContextCompat.getColor(this, R.color.white), true);

        noticeLayout = (RelativeLayout) findViewById(R.id.rl_home_top_notice);
        noticeText = (MarqueeTextView) findViewById(R.id.tv_home_top_notice);
        // Starts hidden, and nothing in this class shows it again. Its visibility is left to
        // AgentNavigator.loadTopNotice, which receives this layout in onResume.
        noticeLayout.setVisibility(View.GONE);

        messageLayout = (RelativeLayout) findViewById(R.id.rl_home_message);
        messageCountText = (TextView) findViewById(R.id.tv_home_message_count);
        // Becomes visible only when loadUnreadCount totals more than zero unread messages.
        messageCountText.setVisibility(View.GONE);

        //轮播图
        bannerPager = (ShufflingViewPager) findViewById(R.id.vp_home_banner);
        bannerIndicator = (LinePageIndicatorLoop) findViewById(R.id.indicator_home_banner);
        bannerPager.setPageMargin(NetworkUtils.dipToPx(this, 10.0F));

        //常用菜单，4列
        menuRecyclerView = (RecyclerView) findViewById(R.id.rv_home_menu);
        menuRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        menuRecyclerView.setNestedScrollingEnabled(false);

        //头条
        headlineLayout = (LinearLayout) findViewById(R.id.ll_home_headline);
        // Stays hidden until the first headline broadcast arrives, and is never hidden again
        // afterwards.
        headlineLayout.setVisibility(View.GONE);
        headlineRecyclerView = (RecyclerView) findViewById(R.id.rv_home_headline);
        headlineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        headlineRecyclerView.setNestedScrollingEnabled(false);

        informationEntry = (LinearLayout) findViewById(R.id.ll_home_information);
        partnerEntry = (LinearLayout) findViewById(R.id.ll_home_partner);
        teamEntry = (LinearLayout) findViewById(R.id.ll_home_team);
        unreceiveProfitEntry = (LinearLayout) findViewById(R.id.ll_home_unreceive_profit);
    }

    @Override
    protected void initListener() {
        messageLayout.setOnClickListener(this);
        informationEntry.setOnClickListener(this);
        partnerEntry.setOnClickListener(this);
        teamEntry.setOnClickListener(this);
        unreceiveProfitEntry.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        menus = new ArrayList<>();
        menuAdapter = new MenuAdapter(this, menus, false);
        menuRecyclerView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int menuId = menus.get(position).getId();
                // -2 marks the trailing "more" cell that loadMenus appends. Every other id goes to
                // AgentNavigator.navigateByMenu together with the loading dialog.
                if (menuId == -2) {
                    // 更多：进入应用管理，返回后刷新常用菜单
                    startActivityForResult(new Intent(HomeActivity.this, HomeMenuListActivity.class), REQUEST_HOME_MENU);
                } else {
                    AgentNavigator.navigateByMenu(HomeActivity.this, getLoadingDialog(), menuId);
                }
            }
        });

        headlines = new ArrayList<>();
        headlineAdapter = new HeadlineAdapter(this, headlines);
        headlineRecyclerView.setAdapter(headlineAdapter);

        //注册首页头条推送的本地广播
        LocalBroadcastHelper.getInstance(this).registerReceiver(homeNoticeReceiver, new IntentFilter("homeNoticeReceiver"));
    }

    @Override
    protected void loadData() {
        // Menus and banners are fetched here and not in onResume, so returning to the screen does
        // not refetch them. Menus are reloaded only through onActivityResult.
        loadMenus();
        loadBanners();
    }

    @Override
    public void onClick(View v) {
        // The message, partner, team and unreceived-profit entries open their screens only when
        // AgentNavigator.checkLoggedIn returns true. The information entry opens without that
        // check.
        switch (v.getId()) {
            case R.id.rl_home_message:
                if (AgentNavigator.checkLoggedIn(this)) {
                    startActivity(new Intent(this, MessageActivity.class));
                }
                break;
            case R.id.ll_home_information:
                startActivity(new Intent(this, InformationActivity.class));
                break;
            case R.id.ll_home_partner:
                if (AgentNavigator.checkLoggedIn(this)) {
                    startActivity(new Intent(this, IntentionPartnerActivity.class));
                }
                break;
            case R.id.ll_home_team:
                if (AgentNavigator.checkLoggedIn(this)) {
                    startActivity(new Intent(this, TeamListActivity.class));
                }
                break;
            case R.id.ll_home_unreceive_profit:
                if (AgentNavigator.checkLoggedIn(this)) {
                    startActivity(new Intent(this, UnreceiveProfitListActivity.class));
                }
                break;
        }
    }

    /**
     * 常用菜单：应用管理保存的菜单（"empty" 表示保存为空），末尾加“更多”
     */
    private void loadMenus() {
        // With nothing saved, the default "" is passed to JsonUtils.parseArray, and the
        // isListEmpty check guards the addAll. The "empty" marker skips parsing entirely, so only
        // the "more" cell remains.
        String homeMenuJson = (String) PrefsHelper.getPref(this, "home_menu_json", "");
        // Cleared first so that a reload after the menu screen returns does not stack a second
        // copy of the items and a second "more" cell.
        menus.clear();
        if (!"empty".equals(homeMenuJson)) {
            List<HomeMenu> savedList = JsonUtils.parseArray(homeMenuJson, HomeMenu[].class);
            if (!ValidateUtils.isListEmpty(savedList)) {
                menus.addAll(savedList);
            }
        }
        // Always appended last with id -2. For example, three saved menus give four cells, and the
        // fourth opens the menu screen.
        menus.add(new HomeMenu("更多", -2, "trans_bg"));
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * 加载首页轮播图（启动页同一接口中 advertPosition 为 1 的广告）
     */
    private void loadBanners() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");

        ApiClient.getWithParams(this, "首页轮播图", "http://api.shop.example/polystone/public/home/advert/fetch", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.logInfo("首页轮播图返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(HomeActivity.this, result, false);
                // A failed response returns here and leaves the current banners and pager
                // unchanged.
                if (!resultInfo.isOK()) return;

                List<HomeBanner> adverts = JsonUtils.parseArray(resultInfo.getData(), HomeBanner[].class);
                banners = new ArrayList<>();
                // The response can hold adverts for several positions. Only those with
                // advertPosition 1 are kept, so a response with none of them ends in the empty
                // branch of showBanners.
                for (HomeBanner advert : adverts) {
                    if (advert.getAdvertPosition() == 1) {
                        banners.add(advert);
                    }
                }
                showBanners();
            }
        });
    }

    /**
     * 显示Banner
     */
    private void showBanners() {
        // With no banners, the pager and indicator are hidden and scrolling stops. This means an
        // empty response also removes a pager that was shown before.
        if (ValidateUtils.isListEmpty(banners)) {
            bannerPager.stopAutoScroll();
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            return;
        }
        //多于一张时循环
        bannerAdapter = new HomeBannerPagerAdapter(this, banners, banners.size() > 1);
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setAdapter(bannerAdapter);
        //获取初始位置
        int pagerCenter = bannerAdapter.getCount() / 2;
        // Starts near the middle of the adapter's range, rounded down to a multiple of the banner
        // count, so position % size (the mapping that onSingleTouch uses) is 0. For example, if
        // getCount returned 1000 with 3 banners, the centre is 500, 500 % 3 is 2, and the pager
        // starts at 498.
        bannerPager.setCurrentItem(pagerCenter - (pagerCenter % banners.size()));
        //单击打开广告链接
        bannerPager.setOnSingleTouchListener(new ShufflingViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int touchPosition) {
                // touchPosition is a pager position that can lie far beyond the list when looping,
                // so the modulo maps it back. For example, position 500 with 3 banners picks index
                // 2.
                HomeBanner banner = banners.get(touchPosition % banners.size());
                // A banner without a redirect URL ignores the tap.
                if (ValidateUtils.isBlank(banner.getRedirectUrl())) return;
                Bundle params = new Bundle();
                params.putString("title", banner.getTitle());
                // The URL goes through AgentNavigator.appendToken before the page opens, and the
                // banner title becomes the page title.
                params.putString("url", AgentNavigator.appendToken(HomeActivity.this, banner.getRedirectUrl()));
                CallUtils.openPage(HomeActivity.this, params);
            }
        });
        //初始化索引
        if (banners.size() > 1) {
            bannerIndicator.setVisibility(View.VISIBLE);
            bannerIndicator.setPageCount(banners.size());
            bannerIndicator.setViewPager(bannerPager);
            // Scrolling is started with the adapter's count, the same value that
            // updateBannerAutoScroll passes on resume.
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
        // Returns when no banner list or adapter exists yet, for example when onResume or onPause
        // runs before the banner response arrives.
        if (ValidateUtils.isListEmpty(banners) || bannerAdapter == null) return;
        int size = bannerAdapter.getCount();
        if (start && size > 1) {
            bannerPager.startAutoScroll(size);
        } else {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * 加载未读消息数（闪电宝、卡贷超市、提现通知）
     */
    private void loadUnreadCount() {
        // Logged-out users get no request, and the badge is hidden, which also clears a count left
        // over from an earlier login.
        if (!AgentNavigator.isLoggedIn(this)) {
            messageCountText.setVisibility(View.GONE);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("agentPhone", AgentNavigator.getAgentPhone(this));
        ApiClient.getWithParams(this, "未读消息数", "http://api.shop.example/polystone/public/personal/message/not/read/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.logInfo("未读消息数返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(HomeActivity.this, result, false);
                if (!resultInfo.isOK()) return;

                List<MessagUnread> unreadList = JsonUtils.parseArray(resultInfo.getData(), MessagUnread[].class);
                int unreadNum = 0;
                // Sums num over every message type except 4. For example, counts 3, 5 and 2 for
                // types 1, 2 and 4 give 8.
                for (MessagUnread unread : unreadList) {
                    // 系统公告不计未读
                    if (unread.getMessageType() != 4) {
                        unreadNum += unread.getNum();
                    }
                }
                // A total of zero hides the badge, so a count that drops to zero after messages
                // are read disappears on the next resume.
                if (unreadNum > 0) {
                    // Capped for display: 120 unread messages show as 99, and exactly 99 also
                    // shows as 99.
                    messageCountText.setText(String.valueOf(unreadNum >= 99 ? 99 : unreadNum));
                    messageCountText.setVisibility(View.VISIBLE);
                } else {
                    messageCountText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 推送的首页头条（内容为 Headline 的 JSON），新的在最上面
     */
    private BroadcastReceiver homeNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("content");
            LogUtils.log("广播接收到首页头条推送:" + content);
            Headline headline = JsonUtils.fromJson(content, Headline.class);
            // When fromJson gives null, the list and the layout are left unchanged.
            if (headline == null) return;
            // Index 0 puts the newest headline on top. The whole adapter is notified, since every
            // older item shifts down by one position.
            headlines.add(0, headline);
            headlineAdapter.notifyDataSetChanged();
            headlineLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the menu screen reloads the grid. Leaving that screen with back
        // gives RESULT_CANCELED and keeps the current cells.
        if (requestCode == REQUEST_HOME_MENU && resultCode == RESULT_OK) {
            loadMenus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加载屏顶公告
        AgentNavigator.loadTopNotice(this, noticeLayout, noticeText, "1");
        // The unread count is refetched on every resume, so reading messages on another screen
        // updates the badge on return.
        loadUnreadCount();
        // Restarts the banner scrolling that onPause stopped. It does nothing until banners and
        // the adapter exist.
        updateBannerAutoScroll(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops banner scrolling while the screen is not in front.
        updateBannerAutoScroll(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in initParams, so no headline broadcast reaches this
        // activity after it is destroyed.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(homeNoticeReceiver);
    }

    /**
     * Returning false for every key means this activity consumes none of them, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 由MainTabActivity处理返回键
        return false;
    }
}
