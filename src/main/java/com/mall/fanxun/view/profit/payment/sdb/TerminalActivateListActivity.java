/*
 * Shows a paged list of terminals filtered by activation state, with an optional terminal-number
 * search. loadData asks for the first page. Pull-to-refresh, load-more, the reload button and the
 * search box all go through loadList, which shares pageNum and terminalNo between calls. loadList
 * moves pageNum before each request; its callbacks either build a new adapter (first page) or
 * append to terminalList (later pages). initView must have found the views before initListener or
 * loadList touch them.
 */
package com.mall.fanxun.view.profit.payment.sdb;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TerminalAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TerminalActivateListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout loadingView, reloadButton, clearButton;
    private EditText searchEditText;
    private XRecyclerView recyclerView;
    private TerminalAdapter adapter;
    private List<TerminalInfo> terminalList;
    /**
     * 1-based page of the latest request. Load-more raises it before sending, and a rejected or
     * failed load-more lowers it back.
     */
    private int pageNum = 1;
    /**
     * Current terminal-number filter. An empty string means no filter, and loadList sends the
     * terminalNo parameter only when this is non-empty.
     */
    private String terminalNo = "";

    /**
     *  获取终端列表
     */
    private void loadList(final boolean isRefresh, final boolean isLoadMore) {
        // When offline nothing is sent, so the loading view and both XRecyclerView indicators are
        // stopped here; otherwise a pull or scroll would leave its spinner running. pageNum is
        // untouched because no increment has happened yet.
        if(!NetworkUtils.isNetworkConnected(TerminalActivateListActivity.this)) {
            ToastUtils.show(TerminalActivateListActivity.this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Load-more asks for the next page; any other call starts over at page 1 and re-enables
        // load-more that an earlier empty page switched off. Example: after pages 1 and 2, a
        // load-more sends pageNum 3.
        if(isLoadMore) {
            ++ pageNum;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        // Fixed activation-state filter, sent with every request alongside the page size of 50.
        params.put("activationState", "1");
        if(!"".equals(terminalNo)) {
            params.put("terminalNo", terminalNo);
        }
        ApiClient.getWithParams(this, "终端列表", "http://api.shop.example/polystone/profit/agent/active/detail/list",
                params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        String responseBody = response.body();
                        LogUtils.log("终端列表返回结果：" + responseBody);
                        ResultInfo mResultInfo = ApiClient.parseResponse(TerminalActivateListActivity.this, responseBody, false);
                        // A rejected result undoes the load-more increment so the next scroll
                        // retries the same page; for example pageNum 3 goes back to 2, and the
                        // next load-more asks for 3 again.
                        if(!mResultInfo.isOK()) {
                            if(isLoadMore) {
                                -- pageNum;
                            }
                            return;
                        }
                        JSONObject object = JsonUtils.toJSONObject(mResultInfo.getData());
                        if(object == null) {
                            return;
                        }
                        List<TerminalInfo> commodities = JsonUtils.toList(object.optString("list"), TerminalInfo[].class);
                        // A first-page result replaces the list and builds a fresh adapter over
                        // it, so earlier pages are dropped. An empty first page hides the list
                        // instead of showing an empty adapter.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isEmptyList(commodities)) {
                                terminalList = commodities;
                                adapter = new TerminalAdapter(TerminalActivateListActivity.this, terminalList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // Later pages append to the same list object the adapter holds, so
                            // notifyDataSetChanged is enough. An empty page marks the end so no
                            // further load-more fires.
                            if (!ValidateUtils.isEmptyList(commodities)) {
                                terminalList.addAll(commodities);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        //在网络请求前显示加载视图
                        if (!isLoadMore && !isRefresh) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Same page rollback as a rejected result, then every indicator stops so the
                    // screen is not stuck loading.
                    @Override
                    public void onError(HttpResponse<String> response) {
                        if(isLoadMore) {
                            -- pageNum;
                        }
                        loadingView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.terminallist_layout;
    }

    @Override
    protected void loadData() {
        loadList(false, false);
    }

    @Override
    protected void initListener() {
        clearButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh request is sent one second after the pull, through a Handler bound
                // to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadList(false, true);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing alone does not change the filter; it changes only on submit or when the
                // box is emptied.
                if(s.length() > 0) {

                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    NetworkUtils.hideSoftInput(TerminalActivateListActivity.this, searchEditText);
                    terminalNo = "";
                    loadList(false, false);
                    searchEditText.clearFocus();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or for a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter delivers both a down and an up event. Only the down event
                    // acts; the up event is consumed so it does not reach other handlers.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String keyword = searchEditText.getText().toString().trim();
                    // A blank or whitespace-only entry is refused with a toast, leaving the
                    // current filter and list unchanged.
                    if (ValidateUtils.isEmptyText(keyword)) {
                        ToastUtils.show(TerminalActivateListActivity.this, "请输入终端号");
                        return true;
                    }
                    NetworkUtils.hideSoftInput(TerminalActivateListActivity.this, searchEditText);
                    // The trimmed keyword becomes the filter.
                    terminalNo = keyword;
                    loadList(false, false);
                    searchEditText.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_f5), ContextCompat.getColor(this, R.color.color_333333), true);
        setTitleBar("终端激活", true);
        clearButton = (LinearLayout) findViewById(R.id.lin_header_clear);
        loadingView = (LinearLayout) findViewById(R.id.loading_lin_view);
        reloadButton = (LinearLayout) findViewById(R.id.loading_lin_reload);
        searchEditText = (EditText) findViewById(R.id.et_seek_search);
        recyclerView = (XRecyclerView) findViewById(R.id.activation_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_header_clear:
                // Clearing the text fires afterTextChanged with an empty box, which resets the
                // filter and reloads, so no load call is needed here.
                searchEditText.setText("");
                break;
            case R.id.loading_lin_reload:
                loadList(false, false);
                break;
            default:
                break;
        }
    }
}
