/*
 * Shows one bargain (price cut) campaign: the goods, how much friends have cut so far, how much is
 * left and a countdown. Below it is a paged list of other bargain goods. loadData fires three
 * independent requests (campaign detail, goods list, help records), and all of them read the
 * shared bargainId. Switching campaign therefore means assigning bargainId and calling loadData
 * again. Sharing runs as a chain: requestShareUrl, showShareInfo, ShareInfoCallback,
 * ShareBitmapTarget, shareToWeChat. One loading dialog stays up from the first request until the
 * share text arrives or a step fails.
 */
package com.mall.fanxun.view.mall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BargainRecordAdapter;
import app.adapter.GoodsListAdapter;
import app.net.callback.StringRequestListener;
import app.image.ImageLoader;
import app.share.WeChatShare;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.MallGoodsBargainDetail;
import com.mall.fanxun.entity.MallGoodsBargainRecord;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TimeDiff;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

import org.json.JSONObject;

import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

/**
 * 砍价商品详情
 */

public class MallBargainGoodsDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //商品砍价信息
    MallGoodsBargainDetail bargainDetail;

    //活动id
    private String bargainId;
    /**
     * When true, the page was opened from a goods detail screen, so openGoodsDetail returns the
     * goods id as a result and finishes instead of opening a new screen.
     */
    private boolean fromGoodsDetail;

    private LinearLayout loadingLayout;
    private XRecyclerView recyclerView;

    private TextView goodsNameView;
    private TextView priceView;
    private TextView maxBargainView;
    private TextView hourView, minuteView, secondView;
    private TextView helperCountView, bargainedMoneyView, surplusView;
    private ProgressBar progressBar;
    private ImageView goodsImage;
    private TextView bargainButton;

    private LinearLayout helpRecordsLayout;
    private LinearLayout helpToggleLayout;
    private TextView helpToggleText;
    private ImageView helpToggleIcon;
    private RecyclerView helpRecordsView;

    private Dialog shareDialog;
    private TextView shareDialogText;

    private List<MallGoods> goodsList;
    private GoodsListAdapter goodsAdapter;

    /**
     * Tracks whether the help record list currently shows every fetched record or only the first
     * one; the toggle click requests the opposite state.
     */
    private boolean helpExpanded = false;
    /**
     * 1-based page of the goods list last requested; raised before a load-more request and rolled
     * back if that request fails.
     */
    private int pageNum = 1;

    private WeChatShare weChatShare;

    /**
     * At most one timer runs at a time, because startCountDown cancels the previous one before
     * creating another.
     */
    private BargainCountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_bargain_detail;
    }

    @Override
    protected void initParams() {
        // This id drives the detail and help record requests and may be replaced later by a
        // result, a self bargain or a "continue" choice.
        bargainId = getIntent().getStringExtra("bargainId");
        fromGoodsDetail = getIntent().getBooleanExtra("isFromGoodsDetail", false);

        // The adapter is attached to recyclerView here, so recyclerView must already have been
        // assigned by initView when this runs.
        initGoodsAdapter();
    }

    @Override
    protected void loadData() {
        // Only the first detail load shows the full-page loading layout and the prompt dialog; the
        // goods list is a fresh page 1 load.
        loadBargainDetail(false, true);
        loadGoodsList(false, false);
        loadHelpRecords(false);
    }

    @Override
    protected void initListener() {
        helpToggleLayout.setOnClickListener(this);

        bargainButton.setOnClickListener(this);
        maxBargainView.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second after the pull gesture; the detail load passes
                // isRefresh so the full-page loading layout stays hidden.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadBargainDetail(true, false);
                        loadGoodsList(true, false);
                        loadHelpRecords(false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Only the goods list pages; the campaign detail and help records are not reloaded
                // on scroll.
                loadGoodsList(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(androidx.core.content.ContextCompat.getColor(this, R.color.color_status_bar), androidx.core.content.ContextCompat.getColor(this, R.color.color_dd2027), true);
        setTitleBar("砍价", true);

        loadingLayout = (LinearLayout) findViewById(R.id.ly_loading);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // All campaign views live in this header, which scrolls above the goods list inside the
        // same XRecyclerView.
        View headerView = getLayoutInflater().inflate(R.layout.xrecyclerview_header_single_bargain_layout, recyclerView, false);

        goodsNameView = (TextView) headerView.findViewById(R.id.tv_goods_name);
        priceView = (TextView) headerView.findViewById(R.id.tv_sale_price);
        maxBargainView = (TextView) headerView.findViewById(R.id.tv_bargain_money);

        hourView = (TextView) headerView.findViewById(R.id.tv_hour);
        minuteView = (TextView) headerView.findViewById(R.id.tv_minute);
        secondView = (TextView) headerView.findViewById(R.id.tv_second);

        helperCountView = (TextView) headerView.findViewById(R.id.tv_helper_count);
        bargainedMoneyView = (TextView) headerView.findViewById(R.id.tv_already_bargain_money);
        surplusView = (TextView) headerView.findViewById(R.id.tv_surplus_money);

        bargainButton = (TextView) headerView.findViewById(R.id.tv_bargain);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
        goodsImage = (ImageView) headerView.findViewById(R.id.iv_goods_img);

        helpRecordsLayout = (LinearLayout) headerView.findViewById(R.id.ly_help_records);
        // The help records section and its toggle stay hidden until loadHelpRecords finds at least
        // one record, or more than one for the toggle.
        helpRecordsLayout.setVisibility(View.GONE);
        helpToggleLayout = (LinearLayout) headerView.findViewById(R.id.ly_toggle_layout);
        helpToggleLayout.setVisibility(View.GONE);
        helpToggleText = (TextView) headerView.findViewById(R.id.tv_toggle_text);
        helpToggleIcon = (ImageView) headerView.findViewById(R.id.iv_toggle_icon);
        helpRecordsView = (RecyclerView) headerView.findViewById(R.id.rv_help_cut_records);

        // The inner list is embedded in the outer list's header, so its own scrolling, focus and
        // enabled state are switched off and only the outer list scrolls.
        helpRecordsView.setLayoutManager(new LinearLayoutManager(this));
        helpRecordsView.setNestedScrollingEnabled(false);
        helpRecordsView.setFocusable(false);
        helpRecordsView.setEnabled(false);

        recyclerView.addHeaderView(headerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles request 301 with RESULT_OK. If an intent comes back, it carries a bargainId and
        // the whole page reloads for that campaign. A null intent means the purchase went through,
        // so this page closes too.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            if (data != null) {
                LogUtils.log("从商品详情页面返回，继续砍价");
                bargainId = data.getStringExtra("bargainId");
                loadData();
            } else {
                LogUtils.log("从商品详情页面返回，购买成功");
                finish();
            }
        }

    }

    //加载砍价信息
    private void loadBargainDetail(final boolean isRefresh, final boolean showPrompt) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("bargainId", bargainId);

        // Fetches the campaign for the current bargainId. isRefresh suppresses the full-page
        // loading layout. showPrompt adds a dialog afterwards, either "buy now" or the share
        // dialog.
        ApiClient.getWithParams(this, "砍价详情", "http://api.mall.example/polystone/mall/h5/bargain/good/detail", data, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // A refresh already shows the pull indicator, so the loading layout appears only
                // on a non-refresh load.
                if (!isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Hidden before parsing so that a rejected or unparsable response does not leave
                // the loading layout on screen.
                loadingLayout.setVisibility(View.GONE);

                String result = response.body();
                LogUtils.log("砍价详情返回结果：" + result);

                ResultInfo info = ApiClient.parseResponse(MallBargainGoodsDetailActivity.this, result, false);
                if (!info.isOK()) {
                    return;
                }

                bargainDetail = JsonUtils.fromJson(info.getData(), MallGoodsBargainDetail.class);
                if (bargainDetail == null) {
                    return;
                }

                loadingLayout.setVisibility(View.GONE);

                goodsNameView.setText(bargainDetail.getGoodsName());
                ImageLoader.with(MallBargainGoodsDetailActivity.this).load(bargainDetail.getGoodsPic()).into(goodsImage);

                priceView.setText("¥" + NumberFormatter.formatDecimal(bargainDetail.getSalePrice(), 2));

                // The total cut possible is what has been cut plus what remains; for example 12
                // already cut and 8 surplus gives "20.00".
                double maxBargainMoney = bargainDetail.getAlreadyBargainMoney() + bargainDetail.getSurplus();
                maxBargainView.setText("最大可砍金额" + NumberFormatter.formatDecimal(maxBargainMoney, 2) + "元");
                helperCountView.setText("已有" + bargainDetail.getAlreadyBargainNum() + "人帮助砍掉");

                bargainedMoneyView.setText(NumberFormatter.formatDecimal(bargainDetail.getAlreadyBargainMoney(), 2) + "元");
                surplusView.setText(NumberFormatter.formatDecimal(bargainDetail.getSurplus(), 2) + "元");

                // The progress bar works in whole yuan: in that example max is 20 and progress is
                // 12, with both values rounded by NumberFormatter.roundToInt.
                progressBar.setMax(NumberFormatter.roundToInt(maxBargainMoney));
                progressBar.setProgress(NumberFormatter.roundToInt(bargainDetail.getAlreadyBargainMoney()));

                // The remaining time arrives in seconds and is converted to milliseconds; a value
                // of zero or less shows 00:00:00 without starting a timer.
                startCountDown(bargainDetail.getRemainingTime() * 1000L);

                if (showPrompt) {
                    // If the amount already cut reaches the campaign's bargainMoney, the user is
                    // told to buy directly and the dialog cannot be cancelled. Otherwise the share
                    // dialog asks friends for more cuts.
                    if (bargainDetail.getAlreadyBargainMoney() >= bargainDetail.getBargainMoney()) {
                        new AlertDialogBuilder(MallBargainGoodsDetailActivity.this)
                                .setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
                                .setPositiveButton("立即购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openGoodsDetail(bargainDetail.getGoodsId(), true);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        // Passes the text just written to bargainedMoneyView, that is the
                        // formatted amount already cut followed by "元".
                        showBargainDialog(bargainedMoneyView.getText().toString());
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    //加载砍价商品列表
    private void loadGoodsList(final boolean silent, final boolean loadMore) {
        // When offline, both pull indicators are stopped and pageNum is left untouched, so the
        // next attempt asks for the same page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Load more asks for the next page. Any other load starts again at page 1 and clears the
        // "no more" footer so paging can resume.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> data = new HashMap<String, String>();
        data.put("pageNum", String.valueOf(pageNum));
        // Pages hold 50 goods.
        data.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "砍价商品列表", "http://api.mall.example/polystone/mall/public/h5/bargain/goods/list", data, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.log("砍价商品列表返回结果：" + result);

                ResultInfo info = ApiClient.parseResponse(MallBargainGoodsDetailActivity.this, result, false);
                if (!info.isOK()) {
                    // Undoes the earlier increment. For example, a failed request for page 3 sets
                    // pageNum back to 2, so the next load more asks for page 3 again.
                    if (loadMore) {
                        pageNum--;
                    }
                    return;
                }

                JSONObject dataJson = JsonUtils.toJsonObject(info.getData());
                if (null == dataJson) {
                    return;
                }

                List<MallGoods> list = JsonUtils.parseArray(dataJson.optString("list"), MallGoods[].class);

                // A first-page load replaces the list and scrolls to the top, but only when it
                // returned goods, so an empty reply keeps what was shown. A load-more result is
                // appended instead.
                if (!loadMore) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        goodsList.clear();
                        goodsList.addAll(list);
                        goodsAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(list)) {
                        goodsList.addAll(list);
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page marks the end of the list, which stops further
                        // load-more calls until a refresh resets it.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // The same rollback as for a rejected response, so a network error on load more
                // does not skip a page.
                if (loadMore) {
                    pageNum--;
                }
            }
        });
    }

    //加载砍价记录
    private void loadHelpRecords(final boolean isExpand) {
        Map<String, String> data = new HashMap<String, String>();
        // Only the first 15 help records of the current campaign are fetched, whether expanded or
        // collapsed.
        data.put("pageNum", "1");
        data.put("pageSize", "15");
        data.put("bargainId", bargainId);

        ApiClient.getWithParams(this, "砍价记录列表", "http://api.mall.example/polystone/mall/h5/bargain/help/cut/list", data, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.log("砍价记录列表返回结果：" + result);

                ResultInfo info = ApiClient.parseResponse(MallBargainGoodsDetailActivity.this, result, false);
                if (!info.isOK()) {
                    return;
                }

                JSONObject dataJson = JsonUtils.toJsonObject(info.getData());
                if (null == dataJson) {
                    return;
                }

                List<MallGoodsBargainRecord> list = JsonUtils.parseArray(dataJson.optString("list"), MallGoodsBargainRecord[].class);

                if (ValidateUtils.isListEmpty(list)) {
                    helpRecordsLayout.setVisibility(View.GONE);
                } else {
                    helpRecordsLayout.setVisibility(View.VISIBLE);

                    // With a single record there is nothing to expand, so the toggle is hidden and
                    // that record is shown as is.
                    if (list.size() <= 1) {
                        helpToggleLayout.setVisibility(View.GONE);
                    } else {
                        helpToggleLayout.setVisibility(View.VISIBLE);

                        if (isExpand) {
                            helpExpanded = true;
                            helpToggleText.setText("收起");
                            helpToggleIcon.setBackgroundResource(R.mipmap.icon_arrow_up);
                        } else {
                            // When collapsed, only the first record is handed to the adapter. The
                            // full list is fetched again the next time the user expands it.
                            list = list.subList(0, 1);

                            helpExpanded = false;
                            helpToggleText.setText("查看更多");
                            helpToggleIcon.setBackgroundResource(R.mipmap.icon_arrow_down);
                        }
                    }

                    // A new adapter is set on every load, replacing the previous records entirely.
                    BargainRecordAdapter adapter = new BargainRecordAdapter(MallBargainGoodsDetailActivity.this, list);
                    helpRecordsView.setAdapter(adapter);
                }
            }

        });
    }

    //分享样式
    private void showShareInfo(final int scene, final String url) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("key", "shop.bargain.share.desc");

        // ShareInfoCallback picks the share text, loads the goods picture and finishes the share.
        // It also dismisses the loading dialog that requestShareUrl opened.
        ApiClient.getWithParams(this, "砍价分享信息", "http://api.mall.example/polystone/public/h5/config", data, new ShareInfoCallback(this, scene, url));
    }

    //获取分享地址
    private void requestShareUrl(final int scene) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("key", "polystone.share.url");

        ApiClient.getWithParams(this, "二维码分享地址", "http://api.mall.example/polystone/public/h5/config", data, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // This dialog stays open through the following share-info request, and is closed
                // only on a failure here or inside ShareInfoCallback.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("二维码分享地址返回结果：" + result);

                ResultInfo info = ApiClient.parseResponse(MallBargainGoodsDetailActivity.this, result, false);
                if (!info.isOK()) {
                    dismissLoadingDialog();
                    return;
                }

                String url = info.getData();
                if (ValidateUtils.isBlank(url)) {
                    dismissLoadingDialog();
                    return;
                }

                // The configured base address is followed directly by the agent phone, then the
                // model and bargainId parameters, so the shared link points at this campaign.
                url += AgentNavigator.getAgentPhone(MallBargainGoodsDetailActivity.this) + "&model=4&bargainId=" + bargainId;
                LogUtils.log("分享地址：" + url);

                showShareInfo(scene, url);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

        });
    }

    //初始化商品adapter
    private void initGoodsAdapter() {
        goodsList = new ArrayList<MallGoods>();
        goodsAdapter = new GoodsListAdapter(this, goodsList);
        recyclerView.setAdapter(goodsAdapter);

        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's positions are two ahead of goodsList indexes; a click at position
                // 2 opens goodsList.get(0).
                openGoodsDetail(goodsList.get(position - 2).getId(), false);
            }
        });

        goodsAdapter.setOnBargainClickListener(new GoodsListAdapter.OnBargainClickListener() {
            @Override
            public void onBargainClick(int position) {
                final MallGoods goods = goodsList.get(position - 2);

                // A goods item with no bargain id, or with nothing cut yet, starts a new self
                // bargain. Otherwise the dialog depends on whether the campaign already reached
                // its full cut.
                if (ValidateUtils.isBlank(goods.getBargainId()) || !(goods.getAlreadyBargainMoney() > 0.0)) {
                    startSelfBargain(goods.getId());
                } else {
                    if (goods.getAlreadyBargainMoney() >= goods.getBargainMoney()) {
                        new AlertDialogBuilder(MallBargainGoodsDetailActivity.this)
                                .setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
                                .setPositiveButton("立即购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openGoodsDetail(goods.getId(), true);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        new AlertDialogBuilder(MallBargainGoodsDetailActivity.this)
                                .setMessage("当前商品正在进行中，快去砍价吧", true)
                                .setPositiveButton("继续砍价", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // If the chosen campaign is the one on screen, the page
                                        // scrolls up and reopens the share dialog; otherwise it
                                        // switches bargainId and reloads everything.
                                        if (bargainId.equals(goods.getBargainId())) {
                                            recyclerView.scrollToPosition(0);
                                            showBargainDialog(bargainedMoneyView.getText().toString());
                                        } else {
                                            bargainId = goods.getBargainId();
                                            loadData();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        });
    }

    //开始砍价
    private void startSelfBargain(String goodsId) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("goodsId", goodsId);

        ApiClient.postWithParams(this, "商品砍价", "http://api.mall.example/polystone/mall/h5/bargain/self/cut", data, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.logInfo("商品砍价返回结果：" + result);

                ResultInfo info = ApiClient.parseResponse(MallBargainGoodsDetailActivity.this, result, false);
                if (!info.isOK()) {
                    ApiClient.showToast(MallBargainGoodsDetailActivity.this, info.getErrorMsg(), "砍价失败");
                    return;
                }

                JSONObject dataJson = JsonUtils.toJsonObject(info.getData());
                if (null == dataJson) {
                    return;
                }

                // The new campaign is accepted only with a non-blank id and a positive
                // bargainMoney; otherwise the page stays on its current campaign.
                String newBargainId = dataJson.optString("bargainId", "");
                double newBargainMoney = dataJson.optDouble("bargainMoney", 0.0);
                if (ValidateUtils.isBlank(newBargainId) || !(newBargainMoney > 0.0)) {
                    return;
                }

                // The page switches to the newly created campaign, and loadData shows its detail
                // with the prompt dialog.
                bargainId = newBargainId;

                loadData();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    //分享
    final void shareToWeChat(int scene, String url, String title, String content, Bitmap thumb) {
        // The share helper and its toast listener are created on first use and reused for later
        // shares.
        if (null == weChatShare) {
            weChatShare = new WeChatShare(this);
            weChatShare.setListener(new WeChatShare.ShareListener() {
                @Override
                public void onCancel(int type) {
                    ToastUtils.showShortToast(MallBargainGoodsDetailActivity.this, "取消分享");
                }

                @Override
                public void onSuccess(int type) {
                    ToastUtils.showShortToast(MallBargainGoodsDetailActivity.this, "分享成功");
                }

                @Override
                public void onFail(int type) {
                    ToastUtils.showShortToast(MallBargainGoodsDetailActivity.this, "分享失败");
                }
            });
        }

        weChatShare.shareWebpage(url, title, content, thumb, scene);
    }

    //分享对话框
    private void showBargainDialog(String helpedPrice) {
        // The dialog view and click listeners are built once; later calls only update the amount
        // text before showing it again.
        if (null == shareDialog) {
            View shareView = LayoutInflater.from(this).inflate(R.layout.dialog_bargain_share_layout, null);

            shareDialogText = (TextView) shareView.findViewById(R.id.mall_bargain_helper);

            LinearLayout wechatFriendLayout = (LinearLayout) shareView.findViewById(R.id.ly_share_to_wechat_friend);
            LinearLayout wechatCircleLayout = (LinearLayout) shareView.findViewById(R.id.ly_share_to_wechat_circle);

            wechatFriendLayout.setOnClickListener(this);
            wechatCircleLayout.setOnClickListener(this);

            shareDialog = DialogUtils.createDialog(this, shareView, 0, 0);
        }

        shareDialogText.setText(helpedPrice);
        shareDialog.show();
    }

    //开始倒计时
    private void startCountDown(long millisInFuture) {
        // Cancelling first stops an older timer from overwriting the new countdown after a reload.
        cancelCountDown();

        if (millisInFuture > 0) {
            //1000ms(1秒)触发一次
            countDownTimer = new BargainCountDownTimer(millisInFuture, 1000);
            countDownTimer.start();
        } else {
            hourView.setText("00");
            minuteView.setText("00");
            secondView.setText("00");
        }
    }

    //取消倒计时
    private void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    //打开商品详情页面
    private void openGoodsDetail(String goodsId, boolean isShowAttr) {
        // When this page came from a goods detail screen, the goods id and isShowAttr go back as a
        // RESULT_OK result and this page closes. Otherwise a goods detail screen is opened on top.
        if (fromGoodsDetail) {
            Intent intent = new Intent();
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("isShowAttr", isShowAttr);

            setResult(RESULT_OK, intent);
            finish();
        } else {
            AgentNavigator.openMallGoodsDetail(this, getLoadingDialog(), goodsId, false, true, isShowAttr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_toggle_layout:
                // Reloads the help records in the opposite state, so the record list and toggle
                // label are rebuilt from a fresh response.
                loadHelpRecords(!helpExpanded);
                break;
            case R.id.tv_bargain:
                // Reloads detail, goods list and help records. The detail reload passes
                // showPrompt, so it ends in the "buy now" dialog or the share dialog.
                loadBargainDetail(true, true);
                loadGoodsList(false, false);
                loadHelpRecords(false);

                // Disabling the button for one second keeps repeated taps from firing several
                // reload rounds.
                bargainButton.setEnabled(false);
                bargainButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bargainButton.setEnabled(true);
                    }
                }, 1000);
                break;
            case R.id.ly_share_to_wechat_friend:
                // The share dialog closes first. Scene 0 shares to a chat friend and scene 1 to
                // the moments feed, and neither is sent before the campaign detail has loaded.
                shareDialog.dismiss();
                if (AgentNavigator.ensureWeixinBound(this)) {
                    if (null != bargainDetail) {
                        requestShareUrl(0);
                    }
                }
                break;
            case R.id.ly_share_to_wechat_circle:
                shareDialog.dismiss();
                if (AgentNavigator.ensureWeixinBound(this)) {
                    if (null != bargainDetail) {
                        requestShareUrl(1);
                    }
                }
                break;
            // Tapping the maximum cut amount opens the campaign's goods without the attribute
            // picker.
            case R.id.tv_bargain_money:
                if (null != bargainDetail) {
                    openGoodsDetail(bargainDetail.getGoodsId(), false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so its ticks no longer write to this page's views once it is
        // destroyed.
        cancelCountDown();
    }

    /**
     * Ticks once per second as set in startCountDown, and writes the remaining time as hour,
     * minute and second text; at the end it shows zeros.
     */
    private class BargainCountDownTimer extends CountDownTimer {

        private BargainCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // DateUtil.millisToTimeDiff splits the remaining milliseconds into the three strings
            // the header shows.
            TimeDiff timeDiff = DateUtil.millisToTimeDiff(millisUntilFinished);

            hourView.setText(timeDiff.getHour());
            minuteView.setText(timeDiff.getMin());
            secondView.setText(timeDiff.getSec());
        }

        @Override
        public void onFinish() {
            hourView.setText("00");
            minuteView.setText("00");
            secondView.setText("00");
        }
    }

}
