/*
 * Shows a search box over a list of past keywords, which are kept as one comma-joined preference
 * string under "mall_search_histrory". Pressing search on the keyboard or tapping a history entry
 * goes through search, which moves the keyword to the front of that string and opens
 * MallSearchResultActivity with request code 301. When that screen returns RESULT_OK, its
 * "content" keyword is written back into the input. loadHistory re-reads the preference into the
 * shared historyItems list on every call and builds the adapter only on the first call. Typing
 * hides the history section, and emptying the input reloads it.
 */
package com.mall.fanxun.view.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StringListAdapter;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.OnItemClickListener;
import listener.OnItemLongClickListener;

import dialog.AlertDialogBuilder;

public class MallSearchActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView cancelButton;
    private ImageView clearButton;
    private EditText searchInput;
    private LinearLayout clearHistoryLayout;

    private LinearLayout historyLayout;
    private RecyclerView historyList;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the single
     * adapter instance always reads the current entries.
     */
    private List<String> historyItems;
    private StringListAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return 2131427439;
    }

    @Override
    protected void initParams() {
        // Uses historyLayout and historyList, so the views must already have been found in
        // initView.
        loadHistory(true);
    }

    @Override
    protected void initListener() {
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text hides history and shows the clear icon; going back to empty
                // re-reads the preference, so entries saved or removed meanwhile appear.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    loadHistory(true);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Covers the IME search action, where event may be null, as well as a hardware
                // Enter key.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter arrives as a down and an up event; only the down event
                    // searches, so one press gives one search, yet both events are consumed by
                    // returning true.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        String keyword = searchInput.getText().toString().trim();
                        search(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        clearHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.hideKeyboard(MallSearchActivity.this, getWindow().getDecorView());
                // The confirm dialog is posted 150 ms after the keyboard is hidden rather than
                // shown in the same step.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialogBuilder(MallSearchActivity.this).setMessage("确定删除全部历史记录吗？", true)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Storing an empty string makes the following loadHistory
                                        // hide the whole section.
                                        PrefsHelper.putPref(MallSearchActivity.this, "mall_search_histrory", "");
                                        loadHistory(true);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }, 150);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        cancelButton = findViewById(R.id.tv_Cancncel);
        clearButton = findViewById(R.id.iv_clearInput);
        searchInput = findViewById(R.id.edt_searchInput);

        clearHistoryLayout = findViewById(R.id.rl_clearHistory_mallSearch);

        historyLayout = (LinearLayout) findViewById(R.id.ll_historyList_mallSearch);
        historyList = (RecyclerView) findViewById(R.id.rv_historyList_mallSearch);
        historyList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * A blank keyword only shows a toast and saves nothing; typed input is trimmed by the caller,
     * while history taps pass stored entries unchanged.
     */
    private void search(String keyword) {
        if (ValidateUtils.isBlank(keyword)) {
            ToastUtils.showShortToast(MallSearchActivity.this, "请输入搜索内容");
            return;
        }
        NetworkUtils.hideKeyboard(this, searchInput);
        saveHistory(keyword);
        Intent intent = new Intent(this, MallSearchResultActivity.class);
        intent.putExtra("content", keyword);
        // Request code 301 is the value onActivityResult checks for.
        startActivityForResult(intent, 301);
    }

    /**
     * Splits the stored string on commas, for example "shoes,bag" gives the entries [shoes, bag];
     * a blank string hides the section and leaves historyItems as it was.
     */
    private void loadHistory(boolean scrolltoTop) {
        String history = (String) PrefsHelper.getPref(MallSearchActivity.this, "mall_search_histrory", "");
        LogUtils.log("本地保存的历史记录：" + history);
        if (ValidateUtils.isBlank(history)) {
            historyLayout.setVisibility(View.GONE);
            return;
        }
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        historyItems.clear();
        historyItems.addAll(Arrays.asList(history.split(",")));
        // The listeners read historyItems at click time, so a position always indexes the latest
        // loaded entries.
        if (historyAdapter == null) {
            historyAdapter = new StringListAdapter(this, historyItems);
            historyList.setAdapter(historyAdapter);
            historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    NetworkUtils.hideKeyboard(MallSearchActivity.this, view);
                    MallSearchActivity.this.search(historyItems.get(position));
                }
            });
            historyAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, final int position) {
                    NetworkUtils.hideKeyboard(MallSearchActivity.this, view);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialogBuilder(MallSearchActivity.this).setMessage("确定删除该历史记录？", true)
                                    .setPositiveButton("删除", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The entry is looked up only when the delete is
                                            // confirmed, and history is then reloaded without
                                            // scrolling to the top.
                                            removeHistory(historyItems.get(position));
                                            loadHistory(false);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    }, 150);
                }
            });
        } else {
            historyAdapter.notifyDataSetChanged();
            if (scrolltoTop) {
                historyList.scrollToPosition(0);
            }
        }
        historyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stored "b,a,c" plus keyword "a": the old "a" is dropped giving [b, c], the keyword is
     * inserted first giving [a, b, c], and "a,b,c" is saved.
     */
    private void saveHistory(String keyword) {
        String history = (String) PrefsHelper.getPref(MallSearchActivity.this, "mall_search_histrory", "");
        if (!ValidateUtils.isBlank(history)) {
            LogUtils.log("history更新...");
            String[] hs = history.split(",");
            List<String> ns = new ArrayList<>();
            for (String h : hs) {
                if (!keyword.equals(h)) {
                    ns.add(h);
                }
            }
            ns.add(0, keyword);

            // 最新的搜索排在最前，最多保留 10 条
            String newHistory = "";
            // At most 10 entries are written; with 10 stored and a new keyword the list holds 11
            // and the last one is lost.
            for (int i = 0; i < (ns.size() > 10 ? 10 : ns.size()); i++) {
                newHistory += ns.get(i) + ",";
            }

            // Each entry was written with a trailing comma, so cutting at the last comma removes
            // the final one.
            PrefsHelper.putPref(MallSearchActivity.this, "mall_search_histrory", newHistory.substring(0,
                    newHistory.lastIndexOf(",")));
        } else {
            LogUtils.log("history第一次...");
            // The first saved keyword is stored on its own with no separator.
            PrefsHelper.putPref(MallSearchActivity.this, "mall_search_histrory", keyword);
        }
    }

    /**
     * Removes every entry equal to the keyword; when nothing is stored there is nothing to
     * rewrite.
     */
    private void removeHistory(String keyword) {
        String history = (String) PrefsHelper.getPref(MallSearchActivity.this, "mall_search_histrory", "");
        if (!ValidateUtils.isBlank(history)) {
            String[] hs = history.split(",");
            List<String> ns = new ArrayList<>();
            for (String h : hs) {
                if (!keyword.equals(h)) {
                    ns.add(h);
                }
            }

            // An emptied list is stored as an empty string, which loadHistory treats as no
            // history.
            if (ns.size() <= 0) {
                PrefsHelper.putPref(MallSearchActivity.this, "mall_search_histrory", "");
            } else {
                String newHistory = "";
                for (int i = 0; i < ns.size(); i++) {
                    newHistory += ns.get(i) + ",";
                }
                PrefsHelper.putPref(MallSearchActivity.this, "mall_search_histrory", newHistory.substring(0,
                        newHistory.lastIndexOf(",")));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtils.checkOnResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setting the text fires afterTextChanged, so a non-empty returned keyword also hides the
        // history; the cursor is then moved to the end.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("content");
            searchInput.setText(content);
            searchInput.setSelection(content.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_clearInput:
            // Clearing the input goes through afterTextChanged, which hides this button and
            // reloads the history.
            searchInput.setText("");
            break;
        case R.id.tv_Cancncel:
            finish();
            break;
        default:
            break;
        }
    }
}
