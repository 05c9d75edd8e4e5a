/*
 * Shows a paged, pull-to-refresh list of pending earnings, with links to a help page and to an
 * application screen. loadProfits handles the first load, refresh, load-more and retry. The page
 * field it keeps between calls is raised before a load-more request and lowered again if that
 * request fails, and every other mode resets it to 1. A first load or refresh replaces profits and
 * builds a new adapter, while a load-more appends to profits and notifies the existing adapter, so
 * load-more expects a first load to have created both. Choosing apply starts an activity for
 * result, and a successful return closes this screen.
 */
package com.mall.fanxun.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UnreceiveProfit;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.login.ApplyTypeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.UnreceiveProfitAdapter;
import app.net.callback.StringRequestListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import org.json.JSONObject;

/**
 * 待领收益列表页面activity
 */
public class UnreceiveProfitListActivity extends BaseAppCompatActivity
        implements View.OnClickListener {

    /**
     * 领取帮助和申请按钮
     */
    private TextView helpText, applyText;

    /**
     * 加载视图和重试视图
     */
    private LinearLayout loadingView, retryLayout;

    /**
     * 待领收益列表界面
     */
    private XRecyclerView recyclerView;

    /**
     * 待领收益列表适配器
     */
    private UnreceiveProfitAdapter adapter;

    /**
     * 待领收益列表
     */
    private List<UnreceiveProfit> profits;

    /**
     * 当前页码
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unreceive_profit_list;
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.fragment_background_color),
            ContextCompat.getColor(this, R.color.color_ffffff), true);

        // 初始化标题栏
        setTitleBar("待领收益", true);
        // The title bar's right-hand text view doubles as the help button, which is why onClick
        // matches it by R.id.titleRightText.
        helpText = (TextView)findViewById(R.id.titleRightText);
        helpText.setText("领取帮助");
        helpText.setTextColor(ContextCompat.getColor(this, R.color.common_text_color_blue));
        applyText = (TextView)findViewById(R.id.applyText);

        // 加载和重试界面视图
        loadingView = (LinearLayout)findViewById(R.id.loadingView);
        retryLayout = (LinearLayout)findViewById(R.id.retryLayout);

        recyclerView = (XRecyclerView)findViewById(R.id.recyclerView);

        // 设置列表布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        // Both flags are false here, and this is one of the two cases, with retry, in which
        // onProgress shows loadingView.
        loadProfits(false, false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(UnreceiveProfitListActivity.this);
        helpText.setOnClickListener(UnreceiveProfitListActivity.this);
        applyText.setOnClickListener(UnreceiveProfitListActivity.this);

        // 设置列表下拉刷新更多监听器
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){

            // 下拉刷新列表数据
            @Override
            public void onRefresh() {
                // The refresh request starts one second after the pull, and refreshComplete is
                // called only when that request answers in parser or onError.
                new Handler().postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        loadProfits(true, false);
                    }

                }, 1000);
            }

            // 上拉加载更多
            @Override
            public void onLoadMore() {
                loadProfits(false, true);
            }

        });
    }

    /**
     * 加载待领收益列表
     */
    private void loadProfits(final boolean pullDownRefresh, final boolean loadMore){
        // 判断网络是否连接
        if(!NetworkUtils.isNetworkAvailable(this)){
            // Without a network no request is sent and page is left unchanged. The loading view
            // and both list indicators are closed so the list does not stay in a refreshing state.
            ToastUtils.showShortToast(this, "无网络连接");

            // 关闭下拉刷新
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: with pages 1 and 2 shown, a load-more sets page to 3 before sending. A refresh
        // or retry drops page back to 1 and clears the no-more footer so that load-more can fire
        // again.
        if(loadMore){
            page ++;
        }else {
            page = 1;

            // 表示刷新并重置footer界面为"正在加载"
            recyclerView.setNoMore(false);
        }

        String result = "待领收益列表";
        String url = "http://api.mall.example/polystone/profit/waitReceive/list";

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNum", String.valueOf(page));
        // Each request asks for up to 50 items, and the size is sent as a string like the page
        // number.
        paramsMap.put("pageSize", String.valueOf(50));
        ApiClient.getWithParams(this, result, url, paramsMap, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                // 隐藏加载视图并结束刷新和加载
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String responseInfo = response.getBody();
                LogUtils.logInfo(result + "返回结果：" + responseInfo);
                ResultInfo resultInfo = ApiClient.parseResponse(UnreceiveProfitListActivity.this, responseInfo, false);
                // Lowering page after a failed load-more makes the next pull-up ask for the same
                // page again rather than skip it; for example, if page 3 fails, page returns to 2.
                if (!resultInfo.isOK()) {
                    if (loadMore) {
                        page --;
                    }
                    return;
                }

                JSONObject dataJson = JsonUtils.toJsonObject(resultInfo.getData());
                if (dataJson == null)
                    return;

                List<UnreceiveProfit> data = JsonUtils.parseArray(dataJson.optString("list"), UnreceiveProfit[].class);
                // A first load or refresh replaces the whole list, and an empty result hides the
                // list view instead of leaving old rows on screen.
                if (!loadMore) {
                    if (!ValidateUtils.isListEmpty(data)) {
                        profits = data;
                        adapter = new UnreceiveProfitAdapter(UnreceiveProfitListActivity.this, profits);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }else {
                    // An empty page on load-more marks the end, and setNoMore stays set until the
                    // next call that is not a load-more resets it.
                    if (!ValidateUtils.isListEmpty(data)) {
                        profits.addAll(data);
                        adapter.notifyDataSetChanged();
                    }else {
                        // 没有更多数据
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                if (loadMore) {
                    page --;
                }

                // 隐藏加载视图并结束刷新和加载
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full loading view is shown only for a first load or retry, while refresh and
                // load-more rely on the list's own indicators.
                if (!loadMore && !pullDownRefresh) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 点击帮助跳转到待领收益领取帮助页面
            case R.id.titleRightText:
                Intent helpIntent = new Intent(this, UnreceiveProfitHelpActivity.class);
                startActivity(helpIntent);
                break;

            // 跳转到申请页面
            case R.id.applyText:
                Intent applyIntent = new Intent(this, ApplyTypeActivity.class);
                Bundle bundle = new Bundle();
                // agentType 1 and the agent phone go to the application screen. The request code
                // 301 must match the one checked in onActivityResult.
                bundle.putInt("agentType", 1);
                bundle.putString("phone", AgentNavigator.getAgentPhone(this));
                applyIntent.putExtras(bundle);
                startActivityForResult(applyIntent, 301);
                break;

            case R.id.retryLayout:
                loadProfits(false, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 申请成功后关闭界面
        if (requestCode == 301 && resultCode == RESULT_OK) {
            // The list closes only when request 301 returns RESULT_OK, and a cancelled application
            // leaves it open.
            finish();
        }
    }

}
