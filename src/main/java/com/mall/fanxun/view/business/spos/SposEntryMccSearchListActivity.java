/*
 * A keyword search screen that loads the first page of up to 50 results and lists them in a
 * RecyclerView. Typing updates the trimmed key. The search button or the keyboard's search/enter
 * key calls search(), which calls requestMccList(). The adapter holds the same list object that
 * the callbacks clear and refill, and requestSeq makes sure only the newest request's response is
 * applied. initParams uses views assigned in initView, so initView must run first.
 */
package com.mall.fanxun.view.business.spos;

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
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SearchMccAdapter;
import app.net.callback.StringRequestListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.SposMccSearch;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SposEntryMccSearchListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout, clearLayout, loadingLayout;
    private EditText searchEditText;
    private TextView searchButton;

    private RecyclerView recyclerView;
    private SearchMccAdapter adapter;
    /**
     * The adapter keeps this exact reference, so the list is changed in place and never reassigned
     * after initParams.
     */
    private List<SposMccSearch> mccSearchList;

    /**
     * Trimmed text of the search field. It starts empty and is rewritten on every edit.
     */
    private String searchKey = "";

    /**
     * Each request takes the next value, and its callback compares it against this field. For
     * example, if request 1 and then request 2 are sent, request 1's response carries seq 1, which
     * does not equal 2, so it is dropped.
     */
    private int requestSeq;

    /**
     * mcc列表
     */
    private void requestMccList() {
        // Old rows are removed before the new request, so they are not shown while loading or
        // after a failed request.
        mccSearchList.clear();
        adapter.notifyDataSetChanged();
        final int seq = ++requestSeq;
        Map<String, String> parameters = new HashMap<>();
        parameters.put("pageNum", String.valueOf(1));
        parameters.put("pageSize", String.valueOf(50));
        // requestMccList is only called from search(), which rejects blank keys, so in practice
        // this parameter is always sent.
        if (!"".equals(searchKey)) {
            parameters.put("searchKey", searchKey);
        }
        ApiClient.getWithParams(this, "mcc搜索列表", "http://api.service.example/polystone/profit/agent/active/detail/list", parameters, new StringRequestListener() {
            @Override
            public void onError(HttpResponse<String> response) {
                // On error only the indicator is hidden, and the list stays empty from the earlier
                // clear.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The indicator is hidden before the sequence check, so even a stale response
                // hides it.
                loadingLayout.setVisibility(View.GONE);
                if (seq != requestSeq) {
                    return;
                }
                String body = response.body();
                LogUtils.log("mcc搜索列表返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(SposEntryMccSearchListActivity.this, body, false);
                // A non-OK result or missing data object leaves the list empty.
                if (!resultInfo.isOK()) {
                    return;
                }
                JSONObject object = JsonUtils.toJsonObject(resultInfo.getData());
                if (object == null) {
                    return;
                }
                // Rows come from the "list" field of the data object. An empty or absent array
                // adds nothing.
                List<SposMccSearch> list = JsonUtils.parseArray(object.optString("list"), SposMccSearch[].class);
                if (!ValidateUtils.isListEmpty(list)) {
                    mccSearchList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void search() {
        // A blank key shows a toast and sends no request.
        if (ValidateUtils.isBlank(searchKey)) {
            ToastUtils.showShortToast(this, "请输入关键字");
            return;
        }
        NetworkUtils.hideKeyboard(this, searchEditText);
        requestMccList();
        // Focus is cleared after the request is sent, so the field no longer shows as active
        // during the search.
        searchEditText.clearFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_mcc_search_list_layout;
    }

    @Override
    protected void initParams() {
        mccSearchList = new ArrayList<>();
        adapter = new SearchMccAdapter(this, mccSearchList);
        recyclerView.setAdapter(adapter);
        // The field gets focus at start so the user can type at once.
        searchEditText.requestFocus();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchKey = s.toString().trim();
                // Whitespace-only input trims to empty, which hides the clear button and empties
                // the results.
                if (searchKey.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                    mccSearchList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's search action arrives with a null event. A hardware enter
                // key arrives as separate down and up events.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only the key-down event runs the search, and the matching up event is
                    // consumed. This way one enter press sends one request.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.custom_ffffff), ContextCompat.getColor(this, R.color.custom_2b3a4b), true);
        backLayout = findViewById(R.id.back_layout);
        clearLayout = findViewById(R.id.clear_search_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        searchEditText = findViewById(R.id.search_edit_text);
        searchButton = findViewById(R.id.search_button);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.clear_search_layout:
                // Setting empty text fires afterTextChanged, which hides this button and clears
                // the results.
                searchEditText.setText("");
                searchEditText.requestFocus();
                // After requestFocus the current focus is the search field, so the keyboard opens
                // for it.
                NetworkUtils.showKeyboard(this, getCurrentFocus());
                break;
            case R.id.search_button:
                search();
                break;
        }
    }
}
