/*
 * Shows the user's withdrawal records in a paged, pull-to-refresh list that asks for 50 records
 * per page. The first load, retry, refresh and load-more all go through loadRecords. Its two flags
 * decide whether pageNum resets to 1 or advances, and which of the empty, retry and list views
 * change. A first page replaces records and builds a new adapter whose item and change-card
 * callbacks open the detail or bank-card screen for a result. A later page appends to the same
 * list. When either screen returns result code 101, onActivityResult reloads from page 1.
 */
package com.mall.fanxun.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.WithdrawRecordAdapter;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.WithdrawRecord;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mine.bankcard.ChooseBankCardListActivity;

import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

/**
 * 提现记录列表页面
 */
public class WithdrawRecordListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Made visible only in onStart of a first load or retry (neither refresh nor load-more). It is
     * hidden again when a request succeeds, fails, or finds no network.
     */
    private LinearLayout emptyLayout;
    /**
     * Shown when a first load fails or finds no network, and tapping it runs the first load again.
     * Refreshes and load-more never show it, and only a successful response hides it.
     */
    private LinearLayout retryLayout;
    private XRecyclerView recyclerView;         //提现记录列表
    private WithdrawRecordAdapter adapter;      //提现记录列表适配器
    /**
     * The same list instance the adapter holds. The first page replaces it and later pages are
     * added into it, so notifyDataSetChanged picks them up. Both click callbacks also read their
     * record from it.
     */
    private List<WithdrawRecord> records;       //提现记录列表

    /**
     * Raised before a load-more request and lowered again if that request errors or returns a
     * non-OK result. So after a failed page 3 it is back at 2, and the next scroll to the bottom
     * asks for page 3 again.
     */
    private int pageNum = 1;        //列表页码，根据该值显示不同页的数据

    @Override
    protected int getLayoutId() {
        return R.layout.layout_withdraw_record;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_blue), ContextCompat.getColor(this, R.color.color_white), true);
        setTitleBar("提现记录", true);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        retryLayout = (LinearLayout) findViewById(R.id.retry_layout);

        recyclerView = (XRecyclerView) findViewById(R.id.xrecycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));        //将列表的条目垂直显示
    }

    @Override
    protected void loadData() {
        loadRecords(false, false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh waits one second on a Handler before reloading page 1. The list's
                // refresh state is only ended by refreshComplete in a request callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRecords(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadRecords(false, true);
            }
        });
    }

    /**
     * 加载提现记录列表
     */
    private void loadRecords(final boolean isRefresh, final boolean isLoadMore) {
        //首先判断网络情况
        if(!NetworkUtils.isNetworkAvailable(this)) {
            // Without a network no request is sent. Both refreshComplete and loadMoreComplete are
            // called so a pending refresh or load-more is ended, and only a first load shows the
            // retry view.
            ToastUtils.showShortToast(this, "无网络连接");
            emptyLayout.setVisibility(View.GONE);
            if(!isLoadMore && !isRefresh) {
                retryLayout.setVisibility(View.VISIBLE);
            }
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Only a load-more asks for the next page. Every other caller (first load, retry, refresh,
        // reload after a child screen) starts over at page 1 and turns load-more back on, which an
        // earlier empty page may have switched off.
        if(isLoadMore) {
            //如果是上啦加载操作，那么就在当前页数上才=加1，进行加载
            pageNum++;
        } else{
            pageNum = 1;
            //isNoMore通知列表不再加载更多，操作list.isNoMore，如果为true，则不会滑动到底部再次调用网络请求
            recyclerView.setNoMore(false);
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "提现记录列表", "https://api.mall.example/polystone/personal/agent/withdraw/cash/list", map, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                //如果是刷新或上啦加载就不用显示空页面了
                if(!isLoadMore && !isRefresh) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A failed load-more gives back its page number. A failed first load shows retry,
                // and a failed refresh changes only the list's loading state.
                if(isLoadMore) {
                    pageNum--;
                } else if(!isRefresh) {
                    retryLayout.setVisibility(View.VISIBLE);
                }
                emptyLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();     //下拉刷新完成
                recyclerView.loadMoreComplete();    //上啦加载完成
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                emptyLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();     //下拉刷新完成
                recyclerView.loadMoreComplete();    //上啦加载完成

                String result = response.body();
                LogUtils.log("提现记录列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(WithdrawRecordListActivity.this, result, false);

                //如果接口请求不成功，则直接返回，不执行下面的操作
                if(!resultInfo.isOK()) {
                    // Undo the increment so the same page is requested again next time.
                    if(isLoadMore) {
                        pageNum--;
                    }
                    return;
                }

                // The data payload is read as a JSON object whose "list" field holds the record
                // array. If it doesn't parse, the views stay as already set above.
                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                if(json == null)
                    return;

                List<WithdrawRecord> subAcctList = JsonUtils.parseArray(json.optString("list"), WithdrawRecord[].class);
                // Any non-load-more response replaces the list: a non-empty page gets a fresh
                // adapter. An empty page hides the list view, leaving the earlier records and
                // adapter in place but out of sight.
                if(!isLoadMore) {
                    if(!ValidateUtils.isListEmpty(subAcctList)) {
                        records = subAcctList;
                        adapter = new WithdrawRecordAdapter(WithdrawRecordListActivity.this, records);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Item positions run one ahead of list indices, so position 1 maps
                                // to records.get(0). The record's id, card id and cash type go to
                                // the detail screen under request code 302.
                                WithdrawRecord record = records.get(position - 1);
                                Bundle bundle = new Bundle();
                                bundle.putString("recordId", record.getId());
                                bundle.putString("disableCardId", record.getCardId());
                                bundle.putInt("cashType", record.getCashType());
                                Intent intent = new Intent(WithdrawRecordListActivity.this, WithdrawRecordDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 302);
                            }
                        });

                        adapter.setOnChangeCardClickListener(new WithdrawRecordAdapter.OnChangeCardClickListener() {
                            @Override
                            public void onChangeCard(int position) {
                                // Uses the same index mapping as the item click. intentType 1 and
                                // the record's ids go to the bank-card chooser under request code
                                // 301.
                                WithdrawRecord record = records.get(position - 1);
                                Bundle bundle = new Bundle();
                                bundle.putInt("intentType", 1);
                                bundle.putString("recordId", record.getId());
                                bundle.putString("disableCardId", record.getCardId());
                                bundle.putInt("cashType", record.getCashType());
                                Intent intent = new Intent(WithdrawRecordListActivity.this, ChooseBankCardListActivity.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 301);
                            }
                        });
                    } else
                        recyclerView.setVisibility(View.GONE);
                } else {
                    // An empty later page marks the end so the list stops asking for more. pageNum
                    // keeps that empty page's number until the next reset.
                    if(!ValidateUtils.isListEmpty(subAcctList)) {
                        records.addAll(subAcctList);
                        adapter.notifyDataSetChanged();
                    } else
                        recyclerView.setNoMore(true);       //显示加载到底的提示
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens are handled alike. Only result code 101 reloads from page 1, and any
        // other result leaves the list as it is.
        if(requestCode == 301) {
            if(resultCode == 101) {
                loadRecords(false, false);
            }
        } else if(requestCode == 302) {
            if(resultCode == 101) {
                loadRecords(false, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_layout:
                loadRecords(false, false);
                break;
        }
    }

}
