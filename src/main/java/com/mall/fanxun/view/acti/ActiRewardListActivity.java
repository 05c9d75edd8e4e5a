/*
 * Shows a paged list of activity cash rewards with three kinds of loading: a first load with a
 * full loading view and a retry view, pull-to-refresh, and load-more. Every kind goes through
 * loadRewards, whose silent and loadMore flags decide which indicators appear and whether
 * currentPage advances or resets. Tapping a reward routes by its status: it opens a registration
 * description screen for a result, shows a reminder dialog, or posts an apply request. A
 * successful apply, or an OK result from the description screen, reloads from page one.
 */
package com.mall.fanxun.view.acti;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ActiReward;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ActiRewardAdapter;
import app.net.callback.StringRequestListener;
import dialog.DialogUtils;
import listener.OnItemClickListener;
import response.HttpResponse;
import org.json.JSONObject;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

public class ActiRewardListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private XRecyclerView rewardList;
    private LinearLayout loadingView;
    private LinearLayout retryView;

    private ActiRewardAdapter rewardAdapter;
    /**
     * Backs the adapter: a first-page load replaces it, and load-more appends to it.
     */
    private List<ActiReward> rewards;
    /**
     * One-based; after a first load and two load-mores it is 3, and any non-loadMore call resets
     * it to 1.
     */
    private int currentPage = 1;

    @Override
    protected void loadData() {
        loadRewards(false, false);
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);
        rewardList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewards(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                loadRewards(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_mine_top_bg), ContextCompat.getColor(this, R.color.color_fe3b49), true);
        setTitleBar("活动奖励", true);
        loadingView = findViewById(R.id.acti_loading);
        retryView = findViewById(R.id.acti_retry);
        rewardList = findViewById(R.id.acti_reward_list);
        rewardList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * silent marks pull-to-refresh and loadMore marks paging; only a call with both false (first
     * load, retry, reload) may show the full loading and retry views.
     */
    private void loadRewards(final boolean silent, final boolean loadMore) {
        // When offline, the page number is left unchanged and both completion calls stop whichever
        // list spinner is running; the retry view appears only for a non-silent first load.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortToast(ActiRewardListActivity.this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            if (!loadMore && !silent) {
                retryView.setVisibility(View.VISIBLE);
            }
            rewardList.refreshComplete();
            rewardList.loadMoreComplete();
            return;
        }
        // The page advances before the request, so failure paths must step it back to request the
        // same page again.
        if (loadMore) {
            currentPage++;
        } else {
            currentPage = 1;
            rewardList.setNoMore(false);    //防止用户刷新数据后，底部仍然为没有更多
        }
        //获取数据
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(currentPage));
        // The page size is fixed at 50 rows per request.
        params.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, "活动奖励列表", "http://api.shop.example/polystone/activity/cash/reward/list", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                if (!loadMore && !silent) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Any HTTP success clears every indicator before parsing, so a bad body does not
                // leave a spinner running.
                loadingView.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
                rewardList.refreshComplete();
                rewardList.loadMoreComplete();
                String body = response.getBody();
                LogUtils.logInfo("活动奖励列表返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRewardListActivity.this, body, false);
                // On a server-reported error, a load-more steps currentPage back, so the next
                // scroll asks for the same page.
                if (!resultInfo.isOK()) {
                    if (loadMore) {
                        currentPage--;
                    }
                    return;
                }
                JSONObject jBody = JsonUtils.toJsonObject(resultInfo.getData());
                if (jBody == null) {
                    return;
                }
                List<ActiReward> dataList = JsonUtils.parseArray(jBody.optString("list"), ActiReward[].class);
                // A first page with data builds a fresh adapter and click listener over the new
                // list; an empty first page hides the list entirely.
                if (!loadMore) {
                    if (!ValidateUtils.isListEmpty(dataList)) {
                        rewards = dataList;
                        rewardAdapter = new ActiRewardAdapter(ActiRewardListActivity.this, rewards);
                        rewardList.setAdapter(rewardAdapter);
                        rewardList.setVisibility(View.VISIBLE);
                        rewardAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Click positions are one ahead of rewards, so position 1 maps to
                                // rewards.get(0).
                                ActiReward reward = rewards.get(position - 1);
                                // The status checks run in order: userStatus 2 opens the
                                // description screen, 3 shows the reminder, and only otherwise is
                                // applyStatus 0 checked before applying.
                                if (reward.getUserStatus() == 2) {
                                    startActivityForResult(new Intent(ActiRewardListActivity.this,
                                            ActiRegisterDescActivity.class), 301);
                                } else if (reward.getUserStatus() == 3) {
                                    showRewardDialog();
                                } else if (reward.getApplyStatus() == 0) {
                                    applyReward(reward.getId());
                                }
                            }
                        });
                    } else {
                        rewardList.setVisibility(View.GONE);
                    }
                } else {
                    // An empty later page marks the end of the list, which a later non-loadMore
                    // load clears again.
                    if (!ValidateUtils.isListEmpty(dataList)) {
                        rewards.addAll(dataList);
                        rewardAdapter.notifyDataSetChanged();
                    } else {
                        rewardList.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                loadingView.setVisibility(View.GONE);
                // A failed load-more undoes its page step; a failed first load shows the retry
                // view, while a failed silent refresh only stops its spinner.
                if (loadMore) {
                    currentPage--;
                } else if (!silent) {
                    retryView.setVisibility(View.VISIBLE);
                }
                rewardList.refreshComplete();
                rewardList.loadMoreComplete();
            }
        });
    }

    /**
     * The reminder size is set on the close image's layout params. For a 1080 px screen, the width
     * is (int)(1080 × 0.64) = 691, and the height is 691 × 849 / 720 = 814 by integer division.
     */
    private void showRewardDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.acti_dialog_reward_reminder, null);
        ImageView dialogClose = view.findViewById(R.id.acti_dialog_reward_close);
        //宽为屏幕宽度的 0.64，高按 720:849 的宽高比计算
        int width = (int) (NetworkUtils.getDisplayMetrics(this).widthPixels * 0.64);
        int height = width * 849 / 720;
        ViewGroup.LayoutParams layoutParams = dialogClose.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        dialogClose.setLayoutParams(layoutParams);
        final Dialog dialog = DialogUtils.createDialog(this, view, 0, 0);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the reward id to claim it. A server-reported error toasts the server message or a
     * default text, and success reloads the list so the claimed state shows.
     */
    private void applyReward(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        ApiClient.postWithParams(this, "活动奖励领取", "http://api.shop.example/polystone/activity/cash/reward/apply", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String body = response.getBody();
                LogUtils.logInfo("活动奖励领取返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(ActiRewardListActivity.this, body, false);
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(ActiRewardListActivity.this, resultInfo.getErrorMsg(), "领取失败");
                    return;
                }
                ToastUtils.showLongToast(ActiRewardListActivity.this, "领取成功");
                //重新获取数据
                loadData();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(ActiRewardListActivity.this, "领取失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is the request code used when a userStatus 2 reward opens the description screen.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            //重新获取数据
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acti_retry:
                // Retry repeats a full non-silent first load from page 1.
                loadRewards(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acti_activity_reward_list;
    }
}
