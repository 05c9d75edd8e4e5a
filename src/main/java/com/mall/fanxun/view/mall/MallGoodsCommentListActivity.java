/*
 * Shows the paginated comments for one goods item, whose id arrives as the intent extra
 * mallGoodsId. The first load from loadData, pull-to-refresh, the reload button and load-more all
 * go through loadComments. loadComments tracks the page in currentPage and asks for 50 comments
 * per page. A first-page reply replaces the list and its adapter, while a later page is appended
 * to the same list. No request is sent when the user is not logged in or the network is down.
 */
package com.mall.fanxun.view.mall;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoodsComment;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.MallGoodsCommentAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.AgentNavigator;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品所有评论列表
 */
public class MallGoodsCommentListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //List
    private XRecyclerView commentList;
    private MallGoodsCommentAdapter adapter;
    private List<MallGoodsComment> comments;
    /**
     * 1-based page number sent as pageNum. It is advanced before a load-more request and stepped
     * back if that request fails, so a retry asks for the same page.
     */
    private int currentPage = 1;

    //Loading
    private LinearLayout loadingView;
    private LinearLayout refreshButton;

    //Params
    private String goodsId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_goods_comment_list;
    }

    @Override
    protected void initParams() {
        goodsId = getIntent().getStringExtra("mallGoodsId");
    }

    @Override
    protected void loadData() {
        //加载评论列表
        loadComments(false, false);
    }

    /**
     * 加载评论列表
     */
    private void loadComments(boolean refresh, boolean loadMore) {
        //判断是否登录
        if (!AgentNavigator.isLoggedIn(this)) {
            // Without a login no request is made, but the loading view and both list indicators
            // are still cleared so any pending refresh or load-more spinner ends.
            loadingView.setVisibility(View.GONE);
            commentList.refreshComplete();
            commentList.loadMoreComplete();
            return;
        }
        //断网判断
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            commentList.refreshComplete();
            commentList.loadMoreComplete();
            return;
        }
        //判断是否是加载更多
        if (loadMore) {
            // Load-more asks for the next page, e.g. page 3 becomes 4; a failed or non-OK reply
            // undoes this in the callbacks below.
            currentPage++;
        } else {
            // Any other load restarts from page 1 and clears the no-more flag, so load-more works
            // again after an earlier end of data.
            currentPage = 1;
            commentList.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(currentPage));
        // Fixed page size of 50 comments per request.
        params.put("pageSize", String.valueOf(50));
        params.put("id", goodsId);
        //发送请求
        ApiClient.getWithParams(this, "评价列表",
                "http://api.shop.example/platform/mall/public/h5/home/good/evaluation", params, new StringRequestListener() {
                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        // The full-screen loading view appears only for the initial or
                        // button-triggered load; refresh and load-more rely on the list's own
                        // indicators.
                        if (!loadMore && !refresh) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        loadingView.setVisibility(View.GONE);
                        commentList.refreshComplete();
                        commentList.loadMoreComplete();
                        //解析Json
                        String result = response.getBody();
                        LogUtils.logInfo("评价列表返回结果：" + result);
                        //解析响应结果
                        ResultInfo resultInfo = ApiClient.parseResponse(MallGoodsCommentListActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            // Roll back the page increment so the next load-more requests the same
                            // page again.
                            if (loadMore) currentPage--;
                            return;
                        }
                        //转换result
                        JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                        if (jsonObject == null) return;
                        //获取List
                        List<MallGoodsComment> list = JsonUtils.parseArray(jsonObject.optString("list"),
                                MallGoodsComment[].class);
                        //加载更多
                        if (loadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                comments.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty extra page tells the list there is no more data.
                                commentList.setNoMore(true);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                // A first-page or refreshed result replaces the list and gets a
                                // new adapter rather than notifying the old one.
                                comments = list;
                                adapter = new MallGoodsCommentAdapter(MallGoodsCommentListActivity.this, comments);
                                commentList.setAdapter(adapter);
                                commentList.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page hides the list entirely.
                                commentList.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        if (loadMore) currentPage--;
                        loadingView.setVisibility(View.GONE);
                        commentList.refreshComplete();
                        commentList.loadMoreComplete();
                    }
                });
    }

    @Override
    protected void initListener() {
        refreshButton.setOnClickListener(this);
        //下拉刷新
        commentList.setLoadingListener(new XRecyclerView.LoadingListener() {
            //刷新
            @Override
            public void onRefresh() {
                // The refresh request is posted 1000 ms later on a new Handler instead of being
                // sent at once.
                new Handler().postDelayed(() -> loadComments(true, false), 1000);
            }

            //加载更多
            @Override
            public void onLoadMore() {
                loadComments(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        //沉浸式状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_alternate),
                ContextCompat.getColor(this, R.color.white), true);
        //标题栏
        setTitleBar("评价", true);
        //初始化
        loadingView = findViewById(R.id.loadingView);
        refreshButton = findViewById(R.id.refreshButton);
        commentList = findViewById(R.id.commentList);
        commentList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refreshButton) {
            // The reload button does the same initial load as loadData, including showing the
            // loading view.
            loadComments(false, false);
        }
    }
}
