/*
 * Lets the user pick terminal numbers from a paged, searchable server list and transfer them to an
 * agent; both the agent and a selection limit come from the intent. loadList fills terminalNumbers
 * page by page, and markChosen re-flags items already held in selectedNumbers, which persists
 * across refreshes and searches. toggleChoose and removeSelected keep the isChoose flags and the
 * contents of both lists in step, then refresh both adapters. The transfer button opens
 * showConfirmDialog, and its confirm calls transferTerminals. A successful post opens the result
 * screen with the comma-joined numbers and finishes with RESULT_OK. initParams relies on
 * selectedListView having already been found by initView.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TerminalNumberAdapter;
import app.adapter.TerminalNumberSelectAdapter;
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
import com.mall.fanxun.entity.TransferTerminalAgent;
import com.mall.fanxun.entity.TransferTerminalNumber;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;
import dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TransferTerminalNumberListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Upper bound on the size of selectedNumbers, read from the "maxCount" extra; when it is
     * missing it defaults to 0, and toggleChoose then refuses every selection.
     */
    private int maxCount;
    private TransferTerminalAgent transferAgent;

    /**
     * 1-based page index sent with each list request; reset to 1 on a fresh load, incremented on
     * load-more and rolled back if that page fails.
     */
    private int pageNum = 1;
    private XRecyclerView listView;
    private RecyclerView selectedListView;
    private LinearLayout emptyLayout;
    private LinearLayout refreshLayout;
    private LinearLayout clearButton;
    private EditText searchInput;
    /**
     * Terminal number filter for list requests; empty means no filter, and it changes only on a
     * committed search or when the input is cleared.
     */
    private String terminalNoKeyword = "";
    private LinearLayout selectedLayout;
    private TextView transferButton;
    /**
     * Adapter over terminalNumbers; it is recreated on each non-empty first-page load, so it stays
     * null until one succeeds.
     */
    private TerminalNumberSelectAdapter chooseAdapter;
    /**
     * Adapter over selectedNumbers, created once in initParams; tapping one of its items removes
     * that selection.
     */
    private TerminalNumberAdapter selectedAdapter;

    private List<TransferTerminalNumber> terminalNumbers;            // 已加载的终端号列表（服务端返回）
    private List<TransferTerminalNumber> selectedNumbers;           // 所有已选中的终端号（跨页持有，本地管理）

    /**
     * 对传入列表做比对：已选中的标记 isChoose=true
     */
    private List<TransferTerminalNumber> markChosen(List<TransferTerminalNumber> list) {
        // With nothing selected the list is returned untouched, so items keep whatever isChoose
        // value the parsed data gave them.
        if (ValidateUtils.isListEmpty(selectedNumbers)) {
            return list;
        }
        // Matches by terminal number, not by object identity, because each load parses fresh
        // objects; e.g. if T1 was picked on page 1 and a refresh returns T1 again, the new T1
        // object is flagged chosen. The list is changed in place and returned.
        for (TransferTerminalNumber item : list) {
            for (TransferTerminalNumber selected : selectedNumbers) {
                if (selected.getTerminalNo().equals(item.getTerminalNo())) {
                    item.setChoose(true);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 从已选列表中移除指定索引的终端
     */
    private void removeSelected(int position) {
        // position indexes selectedNumbers, as reported by the selected adapter's click listener.
        TransferTerminalNumber removed = selectedNumbers.get(position);
        // 1. 从所有列表中取消选中状态
        for (TransferTerminalNumber item : terminalNumbers) {
            // Clears the flag on the loaded copy with the same number so the main list no longer
            // shows it as chosen; if that terminal is not among the loaded items, e.g. after a
            // search narrowed the list, nothing is cleared there.
            if (item.getTerminalNo().equals(removed.getTerminalNo())) {
                item.setChoose(false);
                break;
            }
        }
        // 2. 从已选列表中移除
        selectedNumbers.remove(position);
        // 3. 刷新两个 Adapter
        chooseAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        updateSelectedView();
    }

    /**
     * Builds a non-cancelable confirmation dialog showing the target agent and the chosen numbers
     * one per line; only the confirm button starts the transfer.
     */
    private void showConfirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_transfer_terminal, null);
        LinearLayout lly_dialog_transfer = view.findViewById(R.id.lly_dialog_transfer);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_nickName = view.findViewById(R.id.tv_nickName);
        TextView tv_phone = view.findViewById(R.id.tv_phone);
        TextView tv_terminalNo = view.findViewById(R.id.tv_terminalNo);

        ViewGroup.LayoutParams layoutParams = lly_dialog_transfer.getLayoutParams();
        // The dialog content is 68% of the screen width, e.g. 734 px on a display 1080 px wide.
        layoutParams.width = (int) (NetworkUtils.getDisplayMetrics(this).widthPixels * 0.68);
        lly_dialog_transfer.setLayoutParams(layoutParams);

        Dialog dialog = DialogUtils.createDialog(this, view, 0, 0);
        dialog.setCancelable(false);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                transferTerminals();
            }
        });

        tv_nickName.setText(transferAgent.getNickName());
        tv_phone.setText(transferAgent.getPhone());
        // Appends a newline after each number, then cuts from the last newline; e.g. A and B give
        // "A\nB\n", which becomes "A\nB".
        String selectedStr = "";
        for (TransferTerminalNumber transferTerminalNumber : selectedNumbers) {
            selectedStr += transferTerminalNumber.getTerminalNo() + "\n";
        }
        tv_terminalNo.setText(selectedStr.substring(0, selectedStr.lastIndexOf("\n")));
        dialog.show();
    }

    /**
     * Posts the chosen numbers as one comma-separated string together with the agent's number.
     */
    private void transferTerminals() {
        String terminalNos = "";
        for (TransferTerminalNumber transferTerminalNumber : selectedNumbers) {
            terminalNos += transferTerminalNumber.getTerminalNo() + ",";
        }
        // Trims the trailing comma, e.g. "T1,T2," becomes "T1,T2".
        terminalNos = terminalNos.substring(0, terminalNos.lastIndexOf(","));
        Map<String, String> params = new HashMap<>();
        params.put("agentNo", transferAgent.getAgentNo());
        params.put("terminalNos", terminalNos);
        // Effectively final copy, so the anonymous listener can pass the joined string to the
        // result screen.
        String finalTerminalNos = terminalNos;
        ApiClient.postWithParams(TransferTerminalNumberListActivity.this, "划拨终端",
                "http://api.shop.example/polystone/business/agent/terminal/transfer", params, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        String retString = response.body();
                        LogUtils.info("划拨终端返回结果：" + retString);
                        // On a failed result the screen stays open with the selection intact, so
                        // the user can confirm again.
                        ResultInfo resultInfo = ApiClient.parseResponse(TransferTerminalNumberListActivity.this, retString, false);
                        if (!resultInfo.isOK()) {
                            ApiClient.showToast(TransferTerminalNumberListActivity.this, resultInfo.getErrorMsg(), "划拨失败");
                            return;
                        }
                        Intent intent = new Intent(TransferTerminalNumberListActivity.this, TransferTerminalResultActivity.class);
                        intent.putExtra("transferTerminalAgent", transferAgent);
                        intent.putExtra("terminalNo", finalTerminalNos);
                        startActivity(intent);
                        // Reports success to the caller before closing; the result screen was
                        // started just before, so it opens as this one finishes.
                        TransferTerminalNumberListActivity.this.setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.show(TransferTerminalNumberListActivity.this, "划拨失败");
                    }
                });
    }

    /**
     * position indexes terminalNumbers. Deselecting removes the entry with the same number from
     * selectedNumbers. Selecting is refused with a toast once maxCount items are held; e.g. with
     * maxCount 3, the fourth pick is rejected and its flag stays false.
     */
    private void toggleChoose(int position) {
        TransferTerminalNumber terminalNumber = terminalNumbers.get(position);
        if (terminalNumber.isChoose()) {
            // 取消选中
            terminalNumber.setChoose(false);
            if (selectedNumbers.size() > 0) {
                // Searched by terminal number because selectedNumbers may hold an object from an
                // earlier load rather than this one.
                int removePosition = -1;
                for (int i = 0; i < selectedNumbers.size(); i++) {
                    if (selectedNumbers.get(i).getTerminalNo().equals(terminalNumber.getTerminalNo())) {
                        removePosition = i;
                        break;
                    }
                }
                if (removePosition >= 0) {
                    selectedNumbers.remove(removePosition);
                }
            }
        } else {
            // 选中
            if (selectedNumbers.size() >= maxCount) {
                ToastUtils.show(this, "最多划拨" + maxCount + "台");
                return;
            }
            terminalNumber.setChoose(true);
            // Adds this very object, so after a reload only markChosen's number comparison
            // re-flags the new copy.
            selectedNumbers.add(terminalNumber);
        }
        // 刷新选择列表和已选列表
        chooseAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        // 更新布局
        updateSelectedView();
    }

    /**
     * isRefresh only keeps the empty layout hidden in onStart; isLoadMore chooses between
     * appending the next page and replacing the list with page 1. Each request asks for 50 items,
     * plus the keyword when one is set.
     */
    private void loadList(boolean isRefresh, final boolean isLoadMore) {
        // Offline: stops both spinners and hides the empty layout without touching pageNum.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            emptyLayout.setVisibility(View.GONE);
            listView.refreshComplete();
            listView.loadMoreComplete();
            return;
        }
        /* 如果是加载更多 */
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            // A fresh load re-enables load-more, which an earlier empty page may have switched
            // off.
            listView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        if (!"".equals(terminalNoKeyword)) {
            params.put("terminalNo", terminalNoKeyword);
        }
        ApiClient.getWithParams(TransferTerminalNumberListActivity.this, "划拨终端号码列表",
                "http://api.shop.example/polystone/business/agent/terminal/give/list", params, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        emptyLayout.setVisibility(View.GONE);
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                        String retString = response.body();
                        LogUtils.debug("划拨终端号码列表返回结果：" + retString);
                        ResultInfo resultInfo = ApiClient.parseResponse(TransferTerminalNumberListActivity.this, retString, false);
                        if (!resultInfo.isOK()) {
                            if (isLoadMore) {
                                // Rolls pageNum back so the next load-more asks for the same page
                                // again.
                                pageNum--;
                            }
                            return;
                        }
                        JSONObject dataObject = JsonUtils.parseObject(resultInfo.getData());
                        if (dataObject == null) {
                            return;
                        }

                        List<TransferTerminalNumber> list = JsonUtils.parseList(dataObject.optString("list"), TransferTerminalNumber[].class);
                        // A first-page load replaces terminalNumbers and rebuilds the adapter; an
                        // empty first page hides the list and leaves the previous terminalNumbers
                        // in place.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                terminalNumbers = markChosen(list);
                                chooseAdapter = new TerminalNumberSelectAdapter(TransferTerminalNumberListActivity.this, terminalNumbers);
                                listView.setAdapter(chooseAdapter);
                                listView.setVisibility(View.VISIBLE);
                                chooseAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        // The code treats the listener's position as one past the
                                        // index in terminalNumbers, hence the minus one.
                                        toggleChoose(position - 1);
                                    }
                                });
                            } else {
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty later page marks the end, which stops further load-more
                            // calls until the next fresh load.
                            if (!ValidateUtils.isListEmpty(list)) {
                                terminalNumbers.addAll(markChosen(list));
                                chooseAdapter.notifyDataSetChanged();
                            } else {
                                listView.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        // The empty layout is shown only for plain loads, not for pull-to-refresh
                        // or load-more; the success and error callbacks hide it again.
                        if (!isLoadMore && !isRefresh) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        if (isLoadMore) {
                            pageNum--;
                        }
                        emptyLayout.setVisibility(View.GONE);
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                    }
                });
    }

    /**
     * Shows the selected strip and enables the transfer button only while selectedNumbers is
     * non-empty; it runs after every change to the selection.
     */
    private void updateSelectedView() {
        if (selectedNumbers.size() > 0) {
            selectedLayout.setVisibility(View.VISIBLE);
            transferButton.setEnabled(true);
        } else {
            selectedLayout.setVisibility(View.GONE);
            transferButton.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_terminal_number_list;
    }

    @Override
    protected void initParams() {
        maxCount = getIntent().getIntExtra("maxCount", 0);
        transferAgent = (TransferTerminalAgent) getIntent().getSerializableExtra("transferTerminalAgent");
        // selectedNumbers is created once here and survives every list reload and search.
        selectedNumbers = new ArrayList<>();
        selectedAdapter = new TerminalNumberAdapter(this, selectedNumbers);
        selectedListView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                removeSelected(position);
            }
        });
    }

    @Override
    protected void loadData() {
        loadList(false, false);
    }

    @Override
    protected void initListener() {
        clearButton.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        transferButton.setOnClickListener(this);

        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 after a one-second delay and passes isRefresh, so
                // the empty layout stays hidden.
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
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the text, by hand or through the clear button, drops the keyword and
                // reloads page 1 at once; typing only shows the clear button and does not search.
                if (editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    NetworkUtils.hideSoftInput(TransferTerminalNumberListActivity.this, searchInput);
                    terminalNoKeyword = "";
                    loadList(false, false);
                    searchInput.clearFocus();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Handles the IME search action or the Enter key; for key events only ACTION_DOWN
                // searches, and other actions are consumed so one Enter press does not search
                // twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String keywords = searchInput.getText().toString().trim();
                    // A search needs at least 10 characters after trimming; e.g. "1234567890"
                    // passes, while "12345" only shows a toast.
                    if (!ValidateUtils.isBlank(keywords) && keywords.length() >= 10) {
                        NetworkUtils.hideSoftInput(TransferTerminalNumberListActivity.this, searchInput);
                        terminalNoKeyword = keywords;
                        loadList(false, false);
                        searchInput.clearFocus();
                    } else {
                        ToastUtils.show(TransferTerminalNumberListActivity.this, "请输入至少10位终端号");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.text_black_third), ContextCompat.getColor(this, R.color.bg_gray), true);
        setTitleBar("划拨终端", true);

        clearButton = findViewById(R.id.lly_clear_search);
        emptyLayout = findViewById(R.id.lly_empty_layout);
        refreshLayout = findViewById(R.id.lly_refresh_layout);
        selectedLayout = findViewById(R.id.lly_transfer);
        searchInput = findViewById(R.id.et_search);
        transferButton = findViewById(R.id.tv_do_transfer);
        listView = findViewById(R.id.rcv_terminals);
        listView.setLayoutManager(new LinearLayoutManager(this));

        selectedListView = findViewById(R.id.rcv_selected_terminals);
        // Selected terminals are laid out in two columns.
        selectedListView.setLayoutManager(new GridLayoutManager(this, 2));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lly_clear_search:
                searchInput.setText("");
                break;
            case R.id.lly_refresh_layout:
                // Reloads page 1 and keeps the current keyword.
                loadList(false, false);
                break;
            case R.id.tv_do_transfer:
                showConfirmDialog();
                break;
        }
    }
}
