/*
 * Shows a paged list of terminals fetched from a remote service, with pull-to-refresh, load-more
 * and an optional terminal-number filter. Every load path (first load, refresh, load-more, search
 * key, search button, clearing) goes through loadTerminals. loadTerminals sets the shared pageNum
 * and sends the current terminalNo. Its callback then either replaces the list and adapter for a
 * first page or appends to terminalList. Because pageNum, terminalNo and terminalList are shared
 * between the listeners and the callback, a load-more depends on an earlier non-empty first page
 * having set terminalList and terminalAdapter.
 */
package com.mall.fanxun.view.profit.payment.fpos;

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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposTerInfo;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.FposTerminalAdapter;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FposActivateListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private EditText searchInput;
    private LinearLayout clearButton, emptyView, searchButton;
    private XRecyclerView recyclerView;
    private FposTerminalAdapter terminalAdapter;

    /**
     * 1-based index of the last page requested; load-more advances it and a failed load-more steps
     * it back.
     */
    private int pageNum = 1;
    private List<FposTerInfo> terminalList;
    /**
     * Terminal-number filter; while it is empty the parameter is left out of the request.
     */
    private String terminalNo = "";


    /**
     * isSilenceLoad keeps emptyView hidden when the request starts, and pull-to-refresh uses it.
     * isLoadMore requests the next page and appends it instead of replacing the list.
     */
    private void loadTerminals(final boolean isSilenceLoad, final boolean isLoadMore){
        // Returns before pageNum is touched, so a load-more tried offline does not skip a page.
        // Both complete calls stop whichever list indicator started the call.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this, "无网络连接");
            emptyView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: with pages 1 and 2 shown, load-more asks for page 3. Any other load restarts at
        // page 1 and clears the no-more flag, so load-more works again after the data ran out
        // earlier.
        if(isLoadMore){
            pageNum++;
        }else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        final Map<String,String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Fixed page size of 50 rows.
        params.put("pageSize", String.valueOf(50));
        params.put("state", "1");

        // Only a non-empty filter is sent; the text watcher resets terminalNo when the input
        // becomes empty.
        if(!"".equals(terminalNo)){
            params.put("terminalNo", terminalNo);
        }

        ApiClient.getWithParams(this, "闪pos终端列表", "http://api.shop.example/service/spos/terminal/list", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        // Indicators and emptyView are stopped before parsing, so they also stop
                        // when the result is rejected below.
                        emptyView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        String jsonString = response.body();

                        LogUtils.log("闪pos终端列表返回结果："+ jsonString);

                        ResultInfo resultInfo = ApiClient.parseResponse(FposActivateListActivity.this, jsonString, false);
                        // A rejected result undoes the page advance so the next load-more asks for
                        // the same page again, e.g. page 3 failing leaves pageNum at 2.
                        if (!resultInfo.isOK()) {
                            if (isLoadMore) {
                                pageNum--;
                            }
                            return;
                        }

                        JSONObject dataJsonObj = JsonUtils.toJsonObject(resultInfo.getData());
                        if(dataJsonObj == null){
                            return;
                        }

                        // Rows sit in the "list" field of the data object and are mapped to
                        // FposTerInfo items.
                        String terminalJsonStr = dataJsonObj.optString("list");

                        List<FposTerInfo> terList = JsonUtils.toList(terminalJsonStr, FposTerInfo[].class);

                        // A first page replaces the list and builds a new adapter. An empty first
                        // page only hides the list and does not clear terminalList.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(terList)) {
                                terminalList = terList;
                                terminalAdapter = new FposTerminalAdapter(FposActivateListActivity.this, terminalList);
                                recyclerView.setAdapter(terminalAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty later page marks the end so the list stops offering
                            // load-more. Otherwise rows are appended to the same list the adapter
                            // holds, and the adapter is told to redraw.
                            if (ValidateUtils.isListEmpty(terList)) {
                                recyclerView.setNoMore(true);
                            } else {
                                terminalList.addAll(terList);
                                terminalAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        // emptyView is shown only for a visible first-page load; refresh and
                        // load-more leave it hidden.
                        if(!isLoadMore && !isSilenceLoad){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        // Same page rollback as for a rejected result, so a retry requests the
                        // page that failed.
                        if (isLoadMore) {
                            pageNum--;
                        }
                        emptyView.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }


    @Override
    protected void loadData() {
        loadTerminals(false, false);
    }

    @Override
    protected void initListener() {
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh load runs as a silent load 1000 ms after the pull, posted through a
                // Handler created on the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTerminals(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more is not silent, but onStart shows emptyView only for first-page loads,
                // so nothing extra appears.
                loadTerminals(false, true);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates the filter without reloading; a reload follows only the
                // search key, the search button or emptied text.
                terminalNo = s.toString();

                if(s.length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    // Emptying the text, by typing or through the clear button, drops the filter,
                    // hides the keyboard and reloads page 1 unfiltered.
                    clearButton.setVisibility(View.GONE);

                    NetworkUtils.hideKeyboard(FposActivateListActivity.this, searchInput);

                    terminalNo = "";
                    loadTerminals(false, false);

                    searchInput.clearFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() ==KeyEvent.KEYCODE_ENTER)){
                    // An Enter key sends down and up events, and only ACTION_DOWN proceeds. The up
                    // event is consumed so it does not start a second load.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }

                    // The trimmed input is what gets sent; a blank entry shows a prompt and keeps
                    // the previous filter.
                    String terNo = searchInput.getText().toString().trim();

                    if(ValidateUtils.isStringEmpty(terNo)){
                        ToastUtils.show(FposActivateListActivity.this, "请输入终端号");
                        return true;
                    }

                    NetworkUtils.hideKeyboard(FposActivateListActivity.this, searchInput);
                    terminalNo = terNo;
                    loadTerminals(false, false);

                    searchInput.clearFocus();

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.textAlphaColor), true);
        setTitleBar("激活奖励", true);

        clearButton = (LinearLayout) findViewById(R.id.clearBtn);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        searchButton = (LinearLayout) findViewById(R.id.searchBtn);
        searchInput = (EditText) findViewById(R.id.searchInput);

        // XRecyclerView supplies the refresh and load-more callbacks wired in initListener.
        recyclerView = (XRecyclerView) findViewById(R.id.loadMoreView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clearBtn:
                // Setting empty text fires afterTextChanged, which resets the filter and reloads,
                // so no load call is needed here.
                searchInput.setText("");
                break;
            case R.id.searchBtn:
                // Reloads page 1 with whatever terminalNo the text watcher last stored, untrimmed.
                loadTerminals(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_activate_list;
    }
}
