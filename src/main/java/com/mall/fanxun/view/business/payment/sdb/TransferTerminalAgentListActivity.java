/*
 * Lets the user choose one agent to transfer terminals to, from a paged list that can be searched
 * by name. loadAgents requests pages of 50; a fresh load replaces the list and its adapter, while
 * load-more appends and rolls pageNum back when the request fails. Tapping an agent that can take
 * terminals makes it the only chosen one, or unchooses it, and confirm is enabled only while one
 * is chosen. Confirm reads a maximum count for that agent from a config endpoint and, when it is
 * above zero, opens the number list screen with request code 301. A RESULT_OK reply to that
 * request closes this screen as well.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.app.Activity;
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

import app.adapter.TransferAgentAdapter;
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
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 划拨终端选择对象
 */
public class TransferTerminalAgentListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout clearSearchLayout;
    private LinearLayout loadingLayout;
    private EditText searchEdit;
    private XRecyclerView agentListView;
    private LinearLayout refreshLayout;

    private TextView confirmButton;
    /**
     * Stays null until the first fresh load returns agents, then becomes that returned list;
     * load-more appends to it.
     */
    private List<TransferTerminalAgent> agents;
    private TransferAgentAdapter agentAdapter;
    /**
     * The last page requested; reset to 1 by every fresh load or refresh.
     */
    private int pageNum = 1;
    /**
     * An empty string means no name filter; it changes only through the search action or by
     * emptying the search box.
     */
    private String keyword = "";

    @Override
    protected void loadData() {
        // 加载代理商列表数据
        loadAgents(false, false);
    }

    @Override
    protected void initListener() {
        clearSearchLayout.setOnClickListener(this); // 清除关键字
        refreshLayout.setOnClickListener(this); // 刷新数据
        confirmButton.setOnClickListener(this); // 确定按钮
        // 列表事件
        agentListView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The pull-to-refresh reload is delayed by one second before it starts.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadAgents(true, false); // 加载代理商列表数据
                    }

                }, 1000); // 刷新
            }

            @Override
            public void onLoadMore() {
                // Load-more runs at once and asks for the next page.
                loadAgents(false, true); // 加载代理商列表数据
            }

        });
        // 输入框内容发生变化
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the clear button; emptied text resets the keyword and reloads the
                // unfiltered list, which also happens when the clear button sets the text to
                // empty.
                if (s.length() > 0) {
                    clearSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    clearSearchLayout.setVisibility(View.GONE); // 隐藏搜索关键字清除按钮
                    NetworkUtils.hideKeyboard(TransferTerminalAgentListActivity.this, searchEdit); // 隐藏键盘
                    keyword = "";
                    loadAgents(false, false); // 加载代理商列表数据
                    searchEdit.clearFocus();
                }
            }

        });
        // 键盘事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsumed = false;
                // Reacts to the keyboard search action or to an Enter key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // For key events only ACTION_DOWN goes on; the other actions are consumed, so
                    // one key press searches once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String key = searchEdit.getText().toString().trim();
                    // Blank input only shows a toast; the keyword and the list stay as they were.
                    if (ValidateUtils.isBlank(key)) {
                        ToastUtils.showShortToast(TransferTerminalAgentListActivity.this, "请输入代理商简称");
                        return true;
                    }
                    NetworkUtils.hideKeyboard(TransferTerminalAgentListActivity.this, searchEdit); // 隐藏键盘
                    keyword = key;
                    loadAgents(false, false); // 加载代理商列表数据
                    searchEdit.clearFocus();
                    isConsumed = true;
                }
                return isConsumed;
            }

        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.transfer_wallet_header_bg_color), ContextCompat.getColor(this, R.color.text_color_title_01), true);
        setTitleBar("选择对象", true);
        clearSearchLayout = findViewById(R.id.clear_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        searchEdit = findViewById(R.id.search_input);
        confirmButton = findViewById(R.id.confirm_button);
        agentListView = findViewById(R.id.transfer_list);
        agentListView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 加载代理商列表数据
     * @param isRefresh 刷新标识
     * @param isLoadMore 加载更多标识
     */
    private void loadAgents(boolean isRefresh, boolean isLoadMore) {
        // Without a network the indicators are stopped and pageNum is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            agentListView.refreshComplete();
            agentListView.loadMoreComplete();
        } else {
            // Load-more advances the page before the request; any other load goes back to page 1
            // and re-enables load-more after a no-more state.
            if (isLoadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                agentListView.setNoMore(false);
            }
            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));
            if (!"".equals(keyword)) {
                params.put("name", keyword);
            }
            String url = "https://api.payment-platform.example/polystone/business/agent/terminal/give/member";
            ApiClient.getWithParams(this, "划拨终端代理商列表", url, params, new StringRequestListener() {

                @Override
                public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                    // The full-screen loading layout is used only for plain loads, since refresh
                    // and load-more have their own list indicators.
                    if (!isLoadMore && !isRefresh) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(HttpResponse<String> response) {
                    // The indicators are stopped first, so they end whatever the parsed result
                    // turns out to be.
                    loadingLayout.setVisibility(View.GONE);
                    agentListView.refreshComplete();
                    agentListView.loadMoreComplete();
                    String result = response.body();
                    LogUtils.log("划拨终端代理商列表返回结果：" + result);
                    ResultInfo resultInfo = ApiClient.parseResponse(TransferTerminalAgentListActivity.this, result, false);
                    if (!resultInfo.isOK()) {
                        // A failed load-more gives back its page, for example 3 goes to 4 and then
                        // back to 3, so the next attempt asks for the same page.
                        if (isLoadMore) {
                            pageNum--;
                        }
                        return;
                    }
                    JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                    // Without a data object the request ends here and the list is left untouched.
                    if (jsonObject == null) {
                        return;
                    }
                    String json = jsonObject.optString("list");
                    List<TransferTerminalAgent> members = JsonUtils.parseArray(json, TransferTerminalAgent[].class);
                    if (!isLoadMore) {
                        if (ValidateUtils.isListEmpty(members)) {
                            // An empty fresh result hides the list and disables confirm, but the
                            // previous agents stay in the field.
                            agentListView.setVisibility(View.GONE);
                            confirmButton.setEnabled(false);
                        } else {
                            agents = members;
                            // A new adapter is built on each fresh load, so any earlier choice is
                            // gone with the old list.
                            agentAdapter = new TransferAgentAdapter(TransferTerminalAgentListActivity.this, agents);
                            agentListView.setAdapter(agentAdapter);
                            agentListView.setVisibility(View.VISIBLE);
                            agentAdapter.setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(View view, int position) {
                                    // The position given here is one ahead of the agents index, so
                                    // tapping the first agent gives position 1 and index 0.
                                    selectAgent(position-1); // 选择代理商
                                }

                            });
                            // After a fresh list, confirm stays off until an agent is tapped.
                            confirmButton.setEnabled(false);
                        }
                    } else {
                        if (ValidateUtils.isListEmpty(members)) {
                            // An empty page stops further load-more; pageNum keeps the number of
                            // that empty page.
                            agentListView.setNoMore(true);
                        } else {
                            // New agents are added to the list the adapter already holds, then the
                            // adapter is notified.
                            agents.addAll(members);
                            agentAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(HttpResponse<String> response) {
                    // Same page rollback as for a failed result, so retrying load-more asks for
                    // the same page.
                    if (isLoadMore) {
                        pageNum--;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    agentListView.refreshComplete();
                    agentListView.loadMoreComplete();
                }

            });
        }
    }

    /**
     * 选择代理商
     * @param position 位置
     */
    private void selectAgent(int position) {
        // Only agents whose canGiveTerminal is 1 react to a tap; any other value leaves both the
        // choices and the button unchanged.
        TransferTerminalAgent agent = agents.get(position);
        int canGiveTerminal = agent.getCanGiveTerminal();
        boolean isChecked = false;
        switch (canGiveTerminal) {
            case 1: // 可划拨
                // Tapping the chosen agent unchooses it; tapping another one chooses it and
                // unchooses every other agent, so at most one is ever chosen.
                if (agent.isChoose()) { // 取消选择
                    agent.setChoose(false);
                } else {
                    for (int i=0; i<agents.size(); i++) {
                        TransferTerminalAgent agentInfo = agents.get(i);
                        if (i == position) {
                            agentInfo.setChoose(true); // 选择当前代理商
                        } else {
                            agentInfo.setChoose(false); // 取消选择其它代理商
                        }
                    }
                }
                agentAdapter.notifyDataSetChanged();
                // 检查是否有一个被选中项
                for (int i=0; i<agents.size(); i++) {
                    TransferTerminalAgent agentInfo = agents.get(i);
                    if (agentInfo.isChoose()) { // 选中项
                        isChecked = true;
                        break;
                    }
                }
                confirmButton.setEnabled(isChecked);
                break;
        }
    }

    /**
     * 终端数量
     * @param agent 代理商对象
     */
    private void openNumberList(TransferTerminalAgent agent) {
        Map<String, String> params = new HashMap<>();
        // Each agent has its own config key, built from its enterprise id.
        final String key = "com.agent.distribute." + agent.getEnterpriseId();
        params.put("key", key);
        String url = "https://api.payment-platform.example/polystone/public/h5/config";
        ApiClient.getWithParams(this, "划拨终端最大数量", url, params, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("划拨终端最大数量返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TransferTerminalAgentListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) {
                    return;
                }
                // A missing maxCount counts as 0, and zero or less opens nothing, so the loading
                // dialog simply closes.
                int maxCount = jsonObject.optInt("maxCount", 0);
                if (maxCount > 0) {
                    Intent intent = new Intent(TransferTerminalAgentListActivity.this, TransferTerminalNumberListActivity.class);
                    intent.putExtra("maxCount", maxCount);
                    intent.putExtra("transferTerminalAgent", agent);
                    // onActivityResult checks for this request code 301.
                    startActivityForResult(intent, 301);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_layout: // 清除关键字
                // Emptying the text triggers afterTextChanged, which resets the keyword and
                // reloads the list.
                searchEdit.setText("");
                break;
            case R.id.refresh_layout: // 刷新数据
                loadAgents(false, false);
                break;
            case R.id.confirm_button: // 确定按钮
                // Opens the first chosen agent, which is the only one since selectAgent allows at
                // most one.
                for (TransferTerminalAgent agent: agents) {
                    if (agent.isChoose()) { // 选中项
                        openNumberList(agent); // 终端数量
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful transfer on the number list screen also closes this chooser.
        if (requestCode==301 && resultCode==Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sdb_transfer_agent_list;
    }

}
