/*
 * Shows a two-column, paged grid of pictures for one classify, chosen by the classifyId and
 * classifyName extras, and opens a share screen for a tapped picture. loadPics handles the first
 * load, pull-to-refresh, load-more and retry. It keeps one page counter across calls, raising it
 * before a load-more and lowering it again on failure. A failed first load or retry shows
 * retryLayout, and any reply that reaches parser hides it again. The item click listener is
 * attached only when a first load or refresh builds a new adapter, and at click time it reads from
 * the current pics list.
 */
package com.mall.fanxun.view.home.invite;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendPic;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.InviteFriendPicAdapter;
import app.net.callback.StringRequestListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;
import listener.OnItemClickListener;

import org.json.JSONObject;

/**
 * 邀请好友图片分类二级列表页面activity
 */
public class InviteFriendPicListActivity extends BaseAppCompatActivity
        implements View.OnClickListener{

    /**
     * 加载视图和重试视图
     */
    private LinearLayout loadingView, retryLayout;

    /**
     * 图片列表界面
     */
    private XRecyclerView recyclerView;

    /**
     * 图片列表适配器
     */
    private InviteFriendPicAdapter adapter;

    /**
     * 图片列表
     */
    private List<InviteFriendPic> pics;

    /**
     * 图片分类ID
     */
    private String classifyId;

    /**
     * 当前页码
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_pic_list;
    }

    @Override
    protected void initParams() {
        // Both extras are read without defaults. classifyId is sent unchanged in every request, so
        // the caller must supply it.
        String title = getIntent().getStringExtra("classifyName");
        classifyId = getIntent().getStringExtra("classifyId");

        // 设置标题栏
        setTitleBar(title, true);
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.fragment_background_color),
                ContextCompat.getColor(this, R.color.color_ffffff), true);

        // 加载和重试界面视图
        loadingView = (LinearLayout)findViewById(R.id.loadingView);
        retryLayout = (LinearLayout)findViewById(R.id.retryLayout);

        // The grid has two columns, so a full page of 50 items fills 25 rows.
        recyclerView = (XRecyclerView)findViewById(R.id.recyclerView);

        // 设置显示列数
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void loadData() {
        loadPics(false, false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(InviteFriendPicListActivity.this);

        // 设置列表下拉刷新更多监听器
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){

            // 下拉刷新列表数据
            @Override
            public void onRefresh() {
                // The refresh starts one second after the pull, and refreshComplete is called only
                // when that request answers.
                new Handler().postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        loadPics(true, false);
                    }

                }, 1000);
            }

            // 上拉加载更多
            @Override
            public void onLoadMore() {
                loadPics(false, true);
            }

        });
    }

    /**
     * 加载图片列表数据
     */
    private void loadPics(final boolean pullDownRefresh, final boolean loadMore){
        // 判断网络是否连接
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showShortToast(this, "无网络连接");

            // 关闭下拉刷新
            loadingView.setVisibility(View.GONE);
            // The retry view appears only for a first load or retry. A refresh or load-more with
            // no network keeps the current grid and just stops its indicator.
            if (!loadMore && !pullDownRefresh)
                retryLayout.setVisibility(View.VISIBLE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: with pages 1 and 2 loaded, a load-more asks for page 3. A refresh resets page
        // to 1 and clears the no-more footer.
        if(loadMore){
            page ++;
        }else {
            page = 1;

            // 表示刷新并重置footer界面为"正在加载"
            recyclerView.setNoMore(false);
        }

        String result = "图片列表";
        String url = "http://api.mall.example/polystone/public/h5/invite/share/picture/list";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNum", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(50));
        paramsMap.put("classifyId", classifyId);

        ApiClient.getWithParams(this, result, url, paramsMap, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                // 隐藏加载视图并结束刷新和加载
                loadingView.setVisibility(View.GONE);
                // Every reply that reaches parser hides the retry view, including one the server
                // marks as not OK.
                retryLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String responseInfo = response.getBody();
                LogUtils.logInfo(result + "返回结果：" + responseInfo);
                ResultInfo resultInfo = ApiClient.parseResponse(InviteFriendPicListActivity.this, responseInfo, false);
                if (!resultInfo.isOK()) {
                    // Undoing the increment lets the next pull-up request the same page again; if
                    // page 3 fails, page returns to 2.
                    if (loadMore)
                        page--;
                    return;
                }

                JSONObject dataJson = JsonUtils.toJsonObject(resultInfo.getData());
                if (dataJson == null)
                    return;

                List<InviteFriendPic> data = JsonUtils.parseArray(dataJson.optString("list"), InviteFriendPic[].class);
                if (!loadMore) {
                    if (!ValidateUtils.isListEmpty(data)) {
                        pics = data;

                        // Each first load or refresh replaces the adapter and its click listener,
                        // so clicks index the list most recently assigned to pics, including any
                        // pages appended since.
                        adapter = new InviteFriendPicAdapter(InviteFriendPicListActivity.this, pics);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // 点击跳转到分享图片界面
                                Intent intent = new Intent(InviteFriendPicListActivity.this,
                                        InviteFriendSharePicActivity.class);
                                // The tapped position is one higher than the picture's index in
                                // pics, so position 1 opens the first picture. The picture is
                                // passed as a Serializable extra.
                                intent.putExtra("inviteFriendPic", (Serializable) pics.get(position - 1));
                                startActivity(intent);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }else {
                    if (!ValidateUtils.isListEmpty(data)) {
                        // A load-more appends to pics and notifies the existing adapter, and no
                        // new adapter or listener is created.
                        pics.addAll(data);

                        adapter.notifyDataSetChanged();
                    }else {
                        // 没有更多数据
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A failed load-more only rolls back the page, and a failed first load or retry
                // shows the retry view. A failed refresh does neither.
                if (loadMore)
                    page--;
                else if (!pullDownRefresh)
                    retryLayout.setVisibility(View.VISIBLE);
                // 隐藏加载视图并结束刷新和加载
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full loading view is shown only for a first load or retry.
                if (!loadMore && !pullDownRefresh) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.retryLayout:
                // Retry runs the same path as a first load, so page returns to 1 and the loading
                // view shows while the request runs.
                loadPics(false, false);
                break;
        }
    }
}
