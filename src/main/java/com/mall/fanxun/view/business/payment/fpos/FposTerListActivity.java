/*
 * Shows a paged list of terminals fetched from the server. The list can be narrowed by an
 * activation-state filter picked in a drop-down popup and by a terminal-number search typed in the
 * search box. First load, pull-to-refresh, load-more, search, clearing the box, picking a state
 * and the reload button all end in loadTerminals. That method builds its query from the shared
 * pageNum, stateFilter and terminalNoFilter fields. A plain load or refresh resets to page one and
 * installs a new adapter, while load-more advances the page and appends to the same list.
 */
package com.mall.fanxun.view.business.payment.fpos;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import dialog.DialogUtils;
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

/**
 * fpos终端列表界面
 */
public class FposTerListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backButton;                                // 返回按钮
    private LinearLayout filterLayout;                              // 筛选布局
    private LinearLayout clearButton;                               // 清空按钮
    private LinearLayout loadingView;                               // 加载中布局
    private LinearLayout refreshButton;                             // 重新加载按钮
    private TextView stateText;                                     // 状态文本
    private EditText searchInput;                                   // 搜索框
    private ImageView filterArrow;                                  // 筛选箭头图标
    private XRecyclerView recyclerView;                             // 列表
    private FposTerminalAdapter adapter;                            // fpos终端适配器
    private PopupWindow filterPopup;                                // 筛选弹窗
    private List<FposTerInfo> terminalList;                         // fpos终端列表
    /**
     * One-based page counter shared by all requests. loadTerminals resets it to 1 for every
     * non-append load and moves it back after a failed load-more, so the same page is requested
     * again.
     */
    private int pageNum = 1;                                        // 页码
    /**
     * Empty means no state parameter is sent. filterByState sets it to "0" or "1" to ask for a
     * single state.
     */
    private String stateFilter = "";                                // 状态筛选
    /**
     * Empty means no terminalNo parameter is sent. It is set only from a non-blank search and is
     * cleared when the search box becomes empty.
     */
    private String terminalNoFilter = "";                           // 终端号筛选

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_ter_list;
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.colorBackground), ContextCompat.getColor(this, R.color.colorWhiteF4), true);
        // 初始化控件
        backButton = findViewById(R.id.back_button);
        filterLayout = findViewById(R.id.filter_layout);
        clearButton = findViewById(R.id.clear_button);
        loadingView = findViewById(R.id.loading_view);
        refreshButton = findViewById(R.id.refresh_button);
        stateText = findViewById(R.id.state_text);
        searchInput = findViewById(R.id.search_input);
        filterArrow = findViewById(R.id.filter_arrow);

        // 初始化列表界面
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        /// 上拉加载、下拉刷新事件监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits one second on the main thread before reloading. The
                // refresh flag keeps the full-screen loading view hidden, since the list header
                // already shows progress.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTerminals(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTerminals(false, true);
            }
        });
        // 搜索框监听事件
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text can become empty by deleting it or through the clear button, whose handler
                // only sets empty text. Either way the terminal filter is dropped and the
                // unfiltered first page is reloaded. Non-empty text only reveals the clear button
                // and does not search.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    // 隐藏键盘

                    NetworkUtils.hideKeyboard(FposTerListActivity.this, searchInput);
                    terminalNoFilter = "";
                    loadTerminals(false, false);
                    searchInput.clearFocus();
                }
            }
        });
        // 搜索框搜索按钮监听事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard search action or a hardware Enter key. A physical
                // key press arrives as a down event and an up event, so only the down event runs
                // the search, and the up event is still consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // 获取输入框搜索内容
                    String search = searchInput.getText().toString().trim();
                    // A blank query is rejected with a toast and leaves the current filter and
                    // list unchanged.
                    if (ValidateUtils.isBlank(search)) {
                        ToastUtils.showShortToast(FposTerListActivity.this, "请输入终端号");
                        return true;
                    }
                    // 隐藏键盘
                    NetworkUtils.hideKeyboard(FposTerListActivity.this, searchInput);
                    terminalNoFilter = search;
                    loadTerminals(false, false);
                    searchInput.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        // 加载列表数据
        loadTerminals(false, false);
    }

    /**
     * 加载fpos终端列表数据
     *
     * @param refresh 是否刷新
     * @param more    是否加载更多
     */
    private void loadTerminals(final boolean refresh, final boolean more) {
        // 未检测到网络连接
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Load-more moves to the next page. Any other load starts from page one and re-enables
        // load-more, which an earlier empty page may have turned off with setNoMore(true).
        if (more) {
            pageNum = pageNum + 1;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        // 设置请求参数
        Map<String, String> par = new HashMap<>();
        // 页码
        par.put("pageNum", String.valueOf(pageNum));
        // 每页数量
        par.put("pageSize", String.valueOf(50));
        // 激活状态
        if (!"".equals(stateFilter)) {
            // A filter is sent only when it is non-empty, so the "全部" choice sends no state key at
            // all; page size is always 50.
            par.put("state", stateFilter);
        }
        // 终端号
        if (!"".equals(terminalNoFilter)) {
            par.put("terminalNo", terminalNoFilter);
        }
        // 发送请求
        ApiClient.getWithParams(this, "闪pos终端列表", "http://api.app.example/polystone/spos/terminal/list", par, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // 数据加载提示
                if (!more && !refresh) {
                    // The full-screen loading view appears only for a plain load. Refresh and
                    // load-more rely on the list's own header and footer indicators.
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Both list indicators are stopped on every response, whichever kind of load
                // started it, before the body is examined.
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String result = response.body();
                LogUtils.log("闪pos终端列表返回结果：" + result);
                // 解析返回数据
                ResultInfo resultInfo = ApiClient.parseResponse(FposTerListActivity.this, result, false);
                // A non-OK result leaves the list as it was. For a load-more the page counter is
                // moved back, e.g. from 4 to 3, so the next scroll asks for page 4 again.
                if (!resultInfo.isOK()) {
                    if (more) {
                        pageNum = pageNum - 1;
                    }
                    return;
                }
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) {
                    return;
                }
                // Terminals are read from the "list" array inside the data object.
                List<FposTerInfo> fposTerList = JsonUtils.parseArray(jsonObject.optString("list"), FposTerInfo[].class);
                // 请求成功显示反馈UI
                if (!more) {
                    // A first-page result replaces the list and creates a new adapter for it. An
                    // empty first page hides the list entirely instead of showing an empty one.
                    if (!ValidateUtils.isListEmpty(fposTerList)) {
                        terminalList = fposTerList;
                        adapter = new FposTerminalAdapter(FposTerListActivity.this, terminalList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // An appended page goes into the list the current adapter already holds, so
                    // notifyDataSetChanged is enough. An empty page means the end was reached, and
                    // load-more stays off until the next page-one load.
                    if (!ValidateUtils.isListEmpty(fposTerList)) {
                        terminalList.addAll(fposTerList);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A network or HTTP failure gets the same rollback as a non-OK result, e.g. page 4
                // back to 3. Both indicators and the loading view are cleared.
                if (more) {
                    pageNum = pageNum - 1;
                }
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the page's own buttons and the three popup options, because showFilterPopup
        // registers this activity as the options' click listener.
        switch (view.getId()) {
            case R.id.back_button:
                // 关闭当前页面
                finish();
                break;
            case R.id.filter_layout:
                NetworkUtils.hideKeyboard(this, view);
                showFilterPopup();
                break;
            case R.id.clear_button:
                // 清空输入框内容
                searchInput.setText("");
                break;
            case R.id.refresh_button:
                // 加载列表数据
                loadTerminals(false, false);
                break;
            // The options pass codes 2, 1 and 0 to filterByState. Any code other than 0 or 1
            // selects all states there.
            case R.id.tv_filter_all:
                filterByState(2);
                break;
            case R.id.tv_filter_activation:
                filterByState(1);
                break;
            case R.id.tv_filter_inactivation:
                filterByState(0);
                break;
            default:
                break;
        }
    }

    /**
     * 显示状态筛选弹窗
     */
    private void showFilterPopup() {
        // The popup is built on first use and reused afterwards. Its dismiss listener restores the
        // arrow and full window opacity however the popup is closed.
        if (filterPopup == null) {
            // 初始化弹窗布局
            View contentView = getLayoutInflater().inflate(R.layout.fpos_window_filter, null);
            TextView allTextView = contentView.findViewById(R.id.tv_filter_all);
            TextView activationTextView = contentView.findViewById(R.id.tv_filter_activation);
            TextView inactivationTextView = contentView.findViewById(R.id.tv_filter_inactivation);
            // 监听事件
            allTextView.setOnClickListener(this);
            activationTextView.setOnClickListener(this);
            inactivationTextView.setOnClickListener(this);
            // 初始化弹窗
            filterPopup = DialogUtils.createPopupWindow(this, contentView, 0, 0, 0);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterArrow.setBackgroundResource(R.drawable.arrow_down_small);
                    NetworkUtils.setWindowAlpha(FposTerListActivity.this, 1.0f);
                }
            });
        }
        // Each showing turns the arrow up and dims the window to 0.9 alpha. Both revert in the
        // dismiss listener.
        filterArrow.setBackgroundResource(R.drawable.arrow_up_small);
        NetworkUtils.setWindowAlpha(this, 0.9f);
        filterPopup.showAsDropDown(filterLayout);
    }

    /**
     * 通过fpos终端状态进行筛选
     *
     * @param state 状态
     */
    private void filterByState(int state) {
        // Dismissing first runs the listener that restores arrow and opacity. Then the label and
        // filter are updated and page one is reloaded with the new state, keeping any
        // terminal-number filter.
        filterPopup.dismiss();
        if (state == 0) {
            stateText.setText("未激活");
            stateFilter = "0";
        } else if (state == 1) {
            stateText.setText("已激活");
            stateFilter = "1";
        } else {
            stateText.setText("全部");
            stateFilter = "";
        }
        loadTerminals(false, false);
    }
}
