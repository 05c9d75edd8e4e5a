package com.mall.fanxun.view.home;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.MessagAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.Messag;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.profit.ProfitAllActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout layoutEmpty, btnRefresh;
    private XRecyclerView recyclerView;
    private int messageType;
    private List<Messag> messages;
    private MessagAdapter adapter;
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return 2131427371;
    }

    @Override
    protected void initParams() {
        messageType = getIntent().getIntExtra("messageType", 0);
        switch (messageType) {
            case 2:
                setTitleBar("卡贷超市", true);
                break;
            case 1:
                setTitleBar("闪电宝", true);
                break;
            case 4:
                setTitleBar("系统公告", true);
                break;
            case 3:
                setTitleBar("提现通知", true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        //设置状态栏
        setStatusBar(
                ContextCompat.getColor(this, 2131034168),
                ContextCompat.getColor(this, 2131034384),
                true);
        setTitleBar("消息列表", true);
        layoutEmpty = findViewById(R.id.layout_empty);
        btnRefresh = findViewById(R.id.btn_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        loadMessages(false, false);
    }

    @Override
    protected void initListener() {
        btnRefresh.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadMessages(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadMessages(false, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh://刷新
                loadMessages(false, false);
                break;
        }
    }

    /**
     * 加载消息列表
     */
    private void loadMessages(final boolean refresh, final boolean loadMore) {
        if (!AgentNavigator.isLoggedIn(this)) {
            return;
        }
        //检查是否有网络
        if (!NetworkUtils.isNetworkConnected(MessageListActivity.this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            layoutEmpty.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        if (loadMore) {
            pageNum += 1;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        params.put("messageType", String.valueOf(messageType));
        params.put("agentPhone", AgentNavigator.getAgentPhone(this));
        ApiClient.getWithParams(this, "消息列表", "http://api.shop.example/polystone/public/personal/message/list", params, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                if (!loadMore && !refresh) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                layoutEmpty.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String resultJson = httpResponse.getBody();
                LogUtils.logInfo("消息列表返回结果：" + resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(MessageListActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    if (loadMore) {
                        pageNum -= 1;
                    }
                    return;
                }
                JSONObject dataObj = JsonUtils.toJsonObject(resultInfo.getData());
                if (dataObj == null) {
                    return;
                }
                List<Messag> messageList = JsonUtils.parseArray(dataObj.optString("list"), Messag[].class);
                if (loadMore) {//加载更多
                    if (!ValidateUtils.isListEmpty(messageList)) {
                        messages.addAll(messageList);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(messageList)) {
                        messages = messageList;
                        adapter = new MessagAdapter(MessageListActivity.this, messages);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(View v, int position) {
                                //闪电宝、卡贷超市消息跳转收益页
                                if (messageType == 1
                                        || messageType == 2) {
                                    Intent intent = new Intent(MessageListActivity.this, ProfitAllActivity.class);
                                    intent.putExtra("canClickBack", true);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> httpResponse) {
                if (loadMore) {
                    pageNum -= 1;
                }
                layoutEmpty.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }
}
