/*
 * Lists the user's past help questions in pages of 50 with pull-to-refresh and load-more, and
 * opens QuestionHelpAskHistoryDetailActivity for a tapped row. Every path goes through
 * loadHistory, whose two flags tell a first or retry load, a refresh and a load-more apart.
 * pageNum is the shared state: reset to 1 for anything but load-more, raised before a load-more,
 * and lowered again when that request fails or returns a non-OK result, so the next attempt asks
 * for the same page. histories and adapter are replaced by each non-empty first page and appended
 * to by later pages.
 */
package com.mall.fanxun.view.mine.help;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpAskHistory;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.QuestionHelpAskHistoryAdapter;
import app.net.callback.StringRequestListener;
import listener.OnItemClickListener;
import app.net.request.HttpRequest;
import response.HttpResponse;

import org.json.JSONObject;

public class QuestionHelpAskHistoryListActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private XRecyclerView recyclerView;

    private QuestionHelpAskHistoryAdapter adapter;
    /**
     * The list the adapter displays and the row click indexes; it stays null until a non-empty
     * first page arrives.
     */
    private List<QuestionHelpAskHistory> histories;
    /**
     * Page numbers start at 1.
     */
    private int pageNum = 1;
    /**
     * loadingLay appears only for first and retry loads; tapping infoLay retries from page 1.
     */
    private LinearLayout loadingLay, infoLay;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_question_help_ask_history_lay;
    }

    @Override
    protected void loadData() {
        loadHistory(false, false);
    }

    @Override
    protected void initListener() {
        infoLay.setOnClickListener(this);
        //设置刷新监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh waits 1000 ms before reloading; the refresh indicator stays until a
                // callback calls refreshComplete.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHistory(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadHistory(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.app_color_2), ContextCompat.getColor(this, R.color.app_color_17), true);
        setTitleBar("历史提问", true);

        loadingLay = findViewById(R.id.loading_lay);
        infoLay = findViewById(R.id.info_lay);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_lay:
                loadHistory(false, false);
                break;
        }
    }

    /**
     * 加载提问历史
     */
    private void loadHistory(final boolean isFromRefresh, final boolean isFromLoadMore) {
        // Offline, every indicator is stopped and pageNum is left as it was, since no request is
        // made.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLay.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // pageNum changes before the request. Example: with page 1 shown, load-more asks for page
        // 2, and a failure sets it back to 1.
        if (isFromLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            // Clears the no-more flag so load-more works again after a reset to page 1.
            recyclerView.setNoMore(false);
        }
        Map<String, String> tMap = new HashMap<>();
        tMap.put("pageNum", String.valueOf(pageNum));
        tMap.put("pageSize", String.valueOf(50));

        ApiClient.getWithParams(this, "提问历史列表", "http://api.helpdesk.example/polystone/fqa/answer/list", tMap, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The full-screen spinner is only for first and retry loads; refresh and load-more
                // use the recycler's own indicators.
                if (!isFromLoadMore && !isFromRefresh) {
                    loadingLay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                if (isFromLoadMore) {
                    pageNum--;
                }
                loadingLay.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Indicators stop before parsing, so non-OK, empty or unparsable responses also
                // end the spinners.
                loadingLay.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String result = response.body();
                LogUtils.log("提问历史列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(QuestionHelpAskHistoryListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    if (isFromLoadMore) {
                        pageNum--;
                    }
                    return;
                }
                JSONObject dataObj = JsonUtils.toJSONObject(resultInfo.getData());
                if (dataObj == null) {
                    return;
                }

                // Rows come from the "list" field of the data object.
                List<QuestionHelpAskHistory> questionHelpAskHistories = JsonUtils.parseArray(dataObj.optString("list"), QuestionHelpAskHistory[].class);
                if (!isFromLoadMore) {
                    //不是加载更多，刷新
                    if (!ValidateUtils.isEmptyList(questionHelpAskHistories)) {
                        // A non-empty first page replaces both the list and the adapter, which
                        // drops any pages loaded earlier.
                        histories = questionHelpAskHistories;
                        adapter = new QuestionHelpAskHistoryAdapter(QuestionHelpAskHistoryListActivity.this, histories);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent toDetail = new Intent(QuestionHelpAskHistoryListActivity.this, QuestionHelpAskHistoryDetailActivity.class);
                                // The click position is one higher than the index in histories, so
                                // position 1 opens histories.get(0).
                                toDetail.putExtra("historyId", histories.get(position - 1).getAnswerId());
                                startActivity(toDetail);
                            }
                        });
                    } else {
                        //没有数据
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    //加载更多
                    if (!ValidateUtils.isEmptyList(questionHelpAskHistories)) {
                        // New rows go into the same list the adapter holds, so
                        // notifyDataSetChanged is enough to show them.
                        histories.addAll(questionHelpAskHistories);
                        adapter.notifyDataSetChanged();
                    } else {
                        //没有更多数据了
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
    }

}
