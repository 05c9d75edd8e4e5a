/*
 * Shows a paged, name-searchable list of merchant terminals from the server, 50 rows per page.
 * loadTerminals is the single load path for all of it. A refresh resets to page 1 and replaces the
 * list and adapter, while a load-more requests the next page and appends to the list. The keyword
 * field is shared by the search box, the search button and all reloads, and an empty value means
 * no name filter. Tapping a row's download-code action opens ScodeDownloadActivity with that
 * terminal's bound code and serial number.
 */
package com.mall.fanxun.view.business.payment.scode;

import android.content.Intent;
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
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.ScodeTerInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.TerminalInfoAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;

import app.net.request.HttpRequest;

import org.json.JSONObject;

/**
 * 超级码商户列表
 */
public class ScodeTerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Replaced on each refresh that returns rows and appended to on load-more; it is passed to the
     * adapter's constructor, and each append is followed by notifyDataSetChanged.
     */
    private List<ScodeTerInfo> terminals;
    private TerminalInfoAdapter terminalAdapter;
    private XRecyclerView terminalList;
    private LinearLayout loadingView;
    private LinearLayout searchButton;
    private LinearLayout clearSearchButton;
    private EditText searchInput;

    /**
     * One-based number of the page last requested.
     */
    private int pageNum = 1;
    /**
     * An empty string means no filter, and the name parameter is then omitted.
     */
    private String keyword = "";

    /**
     * 加载商户列表
     */
    private void loadTerminals(final boolean silence, final boolean isLoadMore) {
        // With no network, both XRecyclerView indicators and the loading view are cleared so that
        // no spinner is left running.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            terminalList.refreshComplete();
            terminalList.loadMoreComplete();
            return;
        }
        // For example, after page 2 has loaded, a load-more asks for page 3. A refresh goes back
        // to page 1 and re-enables load-more after an earlier setNoMore(true).
        if (isLoadMore) {
            pageNum += 1;
        } else {
            pageNum = 1;
            terminalList.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        if (!"".equals(keyword)) {
            params.put("name", keyword);
        }

        ApiClient.getWithParams(this, "超级码商户列表", "http://api.shop.example/polystone/scode/terminal/list", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The full-screen loading view is shown only on a first or search load.
                // Pull-to-refresh passes silence, and load-more relies on the list's footer.
                if (!isLoadMore && !silence) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                loadingView.setVisibility(View.GONE);
                terminalList.refreshComplete();
                terminalList.loadMoreComplete();

                String res = response.getBody();
                LogUtils.log("超级码商户列表返回结果：" + res);
                ResultInfo resultInfo = ApiClient.parseResponse(ScodeTerListActivity.this, res, false);
                // A failed load-more undoes the page increment, so the next attempt asks for the
                // same page again (for example 3 back to 2).
                if (!resultInfo.isOK()) {
                    if (isLoadMore) {
                        pageNum -= 1;
                    }
                    return;
                }
                JSONObject object = JsonUtils.toJsonObject(resultInfo.getData());
                if (object == null) {
                    return;
                }
                List<ScodeTerInfo> terInfos = JsonUtils.parseArray(object.optString("list"), ScodeTerInfo[].class);
                // A refresh with no rows hides the list instead of showing an empty adapter.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(terInfos)) {
                        terminals = terInfos;
                        terminalAdapter = new TerminalInfoAdapter(ScodeTerListActivity.this, terminals);
                        terminalList.setAdapter(terminalAdapter);
                        terminalList.setVisibility(View.VISIBLE);
                        //点击事件
                        terminalAdapter.setOnDownloadCodeClickListener(new TerminalInfoAdapter.OnDownloadCodeClickListener() {
                            @Override
                            public void onDownloadCode(int position) {
                                // The position reported by the adapter is one ahead of the index
                                // in terminals, so position 1 maps to the first terminal.
                                ScodeTerInfo terInfo = terminals.get(position - 1);
                                Intent intent = new Intent(ScodeTerListActivity.this, ScodeDownloadActivity.class);
                                intent.putExtra("qrCodeUrl", terInfo.getBoundScode());
                                intent.putExtra("bondSn", terInfo.getBondSn());
                                startActivity(intent);
                            }
                        });
                    } else {
                        terminalList.setVisibility(View.GONE);
                    }
                } else {
                    // An empty page on load-more marks the list as having no more rows, which
                    // stops further load-more calls until a refresh.
                    if (!ValidateUtils.isListEmpty(terInfos)) {
                        terminals.addAll(terInfos);
                        //刷新数据源
                        terminalAdapter.notifyDataSetChanged();
                    } else {
                        terminalList.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                if (isLoadMore) {
                    pageNum -= 1;
                }
                loadingView.setVisibility(View.GONE);
                terminalList.refreshComplete();
                terminalList.loadMoreComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scode_ter_list;
    }

    @Override
    protected void loadData() {
        loadTerminals(false, false);
    }

    @Override
    protected void initListener() {
        clearSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        //下拉刷新
        terminalList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The silent reload starts one second after the pull, during which the refresh
                // header stays visible.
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

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword follows every edit, so text typed but not submitted still filters
                // later refreshes, load-mores and search-button loads.
                keyword = s.toString();
                // Emptying the box, whether by typing or through the clear button, reloads page 1
                // with no filter.
                if (s.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    NetworkUtils.hideKeyboard(ScodeTerListActivity.this, searchInput);
                    keyword = "";
                    loadTerminals(false, false);
                    searchInput.clearFocus();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key. Enter sends
                // both a down and an up event, so only the down event runs the search, and the up
                // event is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // This local keyword is the trimmed text and hides the field of the same name.
                    // A blank entry shows a toast and keeps the current list.
                    String keyword = searchInput.getText().toString().trim();
                    if (ValidateUtils.isBlank(keyword)) {
                        ToastUtils.showShortToast(ScodeTerListActivity.this, "请输入商户名称");
                        return true;
                    }
                    NetworkUtils.hideKeyboard(ScodeTerListActivity.this, searchInput);
                    // The trimmed text replaces the keyword before reloading page 1.
                    ScodeTerListActivity.this.keyword = keyword;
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
        setStatusBar(ContextCompat.getColor(this, R.color.systemTitleBg), ContextCompat.getColor(this, R.color.color_000000), true);
        setTitleBar("商户列表", true);

        clearSearchButton = findViewById(R.id.clearSearchButton);
        loadingView = findViewById(R.id.loadingView);
        searchButton = findViewById(R.id.searchButton);
        searchInput = findViewById(R.id.searchInput);

        terminalList = (XRecyclerView) findViewById(R.id.terminalList);
        terminalList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearSearchButton:
                // Clearing the text fires afterTextChanged with empty input, which does the
                // unfiltered reload.
                searchInput.setText("");
                break;

            case R.id.searchButton:
                // Reloads page 1 with the keyword as last set by the text watcher, which is not
                // trimmed and is not checked for blanks here.
                loadTerminals(false, false);
                break;

            default:
                break;
        }
    }
}
