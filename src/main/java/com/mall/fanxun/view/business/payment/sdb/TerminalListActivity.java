/*
 * Shows a paged list of terminals from the server, filtered by activation state and optionally by
 * a typed terminal number, with pull-to-refresh and load-more. Every load goes through
 * loadTerminals, which reads the shared fields pageNum, activationState and terminalNo to build
 * the query. It then either replaces the adapter with a fresh page or appends to the current list.
 * The search box sets terminalNo on the IME search or Enter key, and emptying the box (by typing
 * or with the clear button) resets terminalNo and reloads. The filter popup is created once; its
 * options send clicks to onClick, which sets activationState and reloads from page 1.
 */
package com.mall.fanxun.view.business.payment.sdb;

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
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.TerminalAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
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

import dialog.DialogUtils;

/**
 * 终端列表页面
 */
public class TerminalListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout filterLayout;
    private LinearLayout clearLayout;
    private LinearLayout loadingLayout;
    private LinearLayout reloadLayout;
    private ImageView arrowImage;
    private EditText searchEdit;
    private TextView filterText;
    private TerminalAdapter adapter;
    private PopupWindow filterPopup;
    private XRecyclerView recyclerView;

    /**
     * One-based page number; it is incremented before a load-more request and decremented if that
     * request fails, so a failed page is asked for again.
     */
    private int pageNum = 1;
    /**
     * An empty string means no activation filter is sent; "1" comes from the first popup option
     * and "0" from the second.
     */
    private String activationState = "";
    /**
     * Search term sent as "terminalNo". It is set only by an explicit search action and cleared
     * when the search box becomes empty, not on every keystroke.
     */
    private String terminalNo = "";
    /**
     * The list held by the current adapter; load-more appends to this same object before
     * notifyDataSetChanged.
     */
    private List<TerminalInfo> terminalList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_list;
    }

    @Override
    protected void loadData() {
        loadTerminals(false, false);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The pull refresh fires after a one-second delay; refreshComplete in the response
                // or error handler hides the header.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTerminals(true, false);//下拉刷新事件
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTerminals(false, true);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text just shows the clear button; typing alone never triggers a
                // search.
                if (editable.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);

                } else {
                    // Once the box is empty, whether by backspace or by the clear button setting
                    // "", the search term is dropped and page 1 is reloaded with only the
                    // activation filter.
                    clearLayout.setVisibility(View.GONE);
                    NetworkUtils.hideKeyboard(TerminalListActivity.this, searchEdit);

                    terminalNo = "";
                    loadTerminals(false, false);
                    searchEdit.clearFocus();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Both the IME search action and a hardware Enter key start a search; the key
                // event is null for plain IME actions, hence the null checks.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode())) {
                    // Enter arrives as a down and an up event; only ACTION_DOWN searches, and the
                    // up event is consumed, so one press runs one query.
                    if (null != keyEvent && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String searchContent = searchEdit.getText().toString().trim();
                    // An empty or whitespace-only entry shows a prompt and does not change
                    // terminalNo or reload.
                    if (ValidateUtils.isEmpty(searchContent)) {
                        ToastUtils.show(TerminalListActivity.this, "请输入终端号");
                        return true;
                    }
                    NetworkUtils.hideKeyboard(TerminalListActivity.this, searchEdit);

                    // The trimmed text becomes the filter, and loading restarts at page 1.
                    terminalNo = searchContent;
                    loadTerminals(false, false);
                    searchEdit.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.black2), true);

        backLayout = findViewById(R.id.backLayout);
        filterLayout = findViewById(R.id.filterLayout);
        clearLayout = findViewById(R.id.clearLayout);

        loadingLayout = findViewById(R.id.loadingLayout);
        reloadLayout = findViewById(R.id.reloadLayout);

        filterText = findViewById(R.id.filterText);
        searchEdit = findViewById(R.id.searchEdit);
        arrowImage = findViewById(R.id.arrowImage);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.filterLayout:
                // The keyboard is hidden first so it does not stay over the drop-down popup.
                NetworkUtils.hideKeyboard(TerminalListActivity.this, view);
                showFilterPopup();
                break;
            case R.id.clearLayout:
                // Setting empty text fires afterTextChanged, which performs the reset and reload;
                // this case does no loading itself.
                searchEdit.setText("");
                break;
            case R.id.reloadLayout:
                loadTerminals(false, false);
                break;
            case R.id.allText:
                // The option ids map to states 2, 1 and 0, so the first option means activated
                // ("1") and the second means not activated ("0").
                selectActivationState(2);
                break;
            case R.id.optionOneText:
                selectActivationState(1);
                break;
            case R.id.optionTwoText:
                selectActivationState(0);
                break;
        }
    }

    //选择是否已激活
    private void selectActivationState(int position) {
        filterPopup.dismiss();
        if (position == 0) {
            filterText.setText("未激活");
            activationState = "0";
        } else if (position == 1) {
            filterText.setText("已激活");
            activationState = "1";
        } else {
            filterText.setText("全部");
            activationState = "";
        }
        loadTerminals(false, false);
    }

    /**
     * 加载终端列表信息
     */
    private void loadTerminals(final boolean isRefresh, final boolean isLoadMore) {
        // Offline, both list indicators are stopped and pageNum is left as it was, so a later
        // load-more still asks for the next page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);

            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // For example, after two load-mores pageNum is 3; a refresh, search or filter change sets
        // it back to 1 and clears the no-more state.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        // Each filter is added only when non-empty, so with neither set the request carries just
        // pageNum and pageSize (50).
        if (!"".equals(activationState)) {
            params.put("activationState", activationState);
        }
        if (!"".equals(terminalNo)) {
            params.put("terminalNo", terminalNo);
        }

        String url = "http://api.shop.example" + "/polystone/profit/agent/active/detail/list";
        ApiClient.getWithParams(this, "终端列表", url, params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> result) {
                loadingLayout.setVisibility(View.GONE);

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String data = result.getBody();
                LogUtils.log("终端列表返回结果：" + data);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalListActivity.this, data, false);
                // On a failed result, a load-more rolls pageNum back, for example from 4 to 3, so
                // the same page is requested next time.
                if (!resultInfo.isOK()) {
                    if (isLoadMore) {
                        pageNum--;
                    }
                    return;
                }

                JSONObject jsonObject = JsonUtils.parseObject(resultInfo.getData());
                if (jsonObject == null) {
                    return;
                }

                List<TerminalInfo> terminalLists = JsonUtils.parseList(jsonObject.optString("list"), TerminalInfo[].class);
                // A fresh load builds a new adapter from the returned page; a load-more appends to
                // terminalList in place.
                if (!isLoadMore) {
                    if (!ValidateUtils.isEmptyList(terminalLists)) {
                        terminalList = terminalLists;

                        adapter = new TerminalAdapter(TerminalListActivity.this, terminalList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);

                    } else {
                        // An empty first page, including a search with no match, hides the list.
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isEmptyList(terminalLists)) {
                        terminalList.addAll(terminalLists);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page marks the end of the data until the next fresh load
                        // calls setNoMore(false).
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> result) {
                // A network error undoes the load-more increment the same way a failed result
                // does.
                if (isLoadMore) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Only first loads, reloads, searches and filter changes show the full-screen
                // loader; pull and load-more use the list's own indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //显示筛选面板
    private void showFilterPopup() {
        // The popup is built and wired once and reused; its dismiss listener restores the arrow
        // and the window alpha.
        if (filterPopup == null) {
            View contentView = this.getLayoutInflater().inflate(R.layout.popup_filter_terminal, null);
            TextView allText = contentView.findViewById(R.id.allText);
            TextView activationText = contentView.findViewById(R.id.optionOneText);
            TextView inactiveText = contentView.findViewById(R.id.optionTwoText);

            allText.setOnClickListener(this);
            activationText.setOnClickListener(this);
            inactiveText.setOnClickListener(this);

            filterPopup = DialogUtils.createPopupWindow(TerminalListActivity.this, contentView, 0, 0, 0);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImage.setBackgroundResource(R.drawable.arrow_down_gray_icon);
                    NetworkUtils.setBackgroundAlpha(TerminalListActivity.this, 1.0f);
                }
            });
        }
        // The arrow points up and the window dims to 0.9 alpha while the popup is open.
        arrowImage.setBackgroundResource(R.drawable.arrow_up_gray_icon);
        NetworkUtils.setBackgroundAlpha(this, 0.9f);
        filterPopup.showAsDropDown(filterLayout);
    }
}
