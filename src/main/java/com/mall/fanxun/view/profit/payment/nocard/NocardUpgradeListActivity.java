/*
 * Shows a paged list of upgrade reward records from the profit service, filtered by an optional
 * trade type picked in a dialog and an optional merchant name typed into the search box. Every
 * reload path goes through loadList: first load, the retry layer, pull-to-refresh, scroll-to-end,
 * the search box and the filter dialog. loadList builds the query from the shared fields pageNum,
 * tradeType and merchantName. A non-paging call resets pageNum to 1 and replaces the list with a
 * fresh adapter, while a paging call advances pageNum and appends to the same list. A failed page
 * rolls pageNum back so the next scroll asks for it again.
 */
package com.mall.fanxun.view.profit.payment.nocard;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.NocardUpgradeAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardUpgrade;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 非刷卡分润-升级奖励列表页面
 */
public class NocardUpgradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText searchInput;                      //检索关键字
    private XRecyclerView recyclerView;                //数据列表
    private NocardUpgradeAdapter adapter;              //适配器
    private List<NocardUpgrade> upgradeList;           //数据列表对象
    private LinearLayout clearButton, refreshLayout, loadingLayout;
    private TextView filterButton;                    //筛选按钮

    /**
     * Page most recently requested. It starts at 1, is reset to 1 by every non-paging load, moves
     * forward by one for each scroll-to-end request, and moves back if that page fails.
     */
    private int pageNum = 1;
    /**
     * Only the filter dialog changes this; while it is empty the query leaves the tradeType
     * parameter out.
     */
    private String tradeType = "";            //交易类型 (0：商户升级;1:商户达标;为空显示所有)
    /**
     * Set from the trimmed search keyword and cleared when the box becomes empty; an empty value
     * is left out of the query.
     */
    private String merchantName = "";         //商户姓名

    @Override
    protected int getLayoutId() {
        return 2131427465;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        this.setTitleBar("商户升级奖励", true);
        // The shared header's right-hand button is reused here as the filter trigger.
        filterButton = findViewById(R.id.publicHeadRightButton);
        filterButton.setText("筛选");                         //右边筛选按钮
        filterButton.setTextColor(ContextCompat.getColor(this, 2131034164));
        this.recyclerView = findViewById(R.id.normalRecyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.loadingLayout = findViewById(R.id.pulicLinLoadLayout);   //加载中图层
        this.refreshLayout = findViewById(R.id.pulicLinRefreshLayout);  //刷新按钮图层
        //检索栏视图
        this.searchInput = findViewById(R.id.searchInput);
        this.clearButton = findViewById(R.id.clearButton);
    }

    @Override
    protected void initListener() {
        // All three views route to this activity's onClick, which switches on the view id.
        this.refreshLayout.setOnClickListener(this);
        this.filterButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        //下拉刷新及分页加载数据
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                new Handler().postDelayed(new Runnable() {
                    // Runs one second after the pull gesture; loadList(true, false) restarts from
                    // page 1 but keeps the full-screen loading layer hidden.
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000L);
            }

            // Scroll-to-end requests the next page, which is appended to the current list.
            @Override
            public void onLoadMore() {
                //上拉加载
                loadList(false, true);
            }
        });
        //搜索输入框实时监听
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text only reveals the clear button; a search with a keyword runs only
                // from the keyboard action below.
                if (editable.length() > 0) {
                    //显示"X"按钮
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    //搜索框为空时直接显示列表全部数据
                    NetworkUtils.hideSoftInput(NocardUpgradeListActivity.this, searchInput);
                    // Clearing the keyword and reloading from page 1 restores the unfiltered list
                    // as soon as the box is emptied, whether by typing or by the clear button.
                    merchantName = "";
                    loadList(false, false);
                    searchInput.clearFocus();
                }
            }
        });
        //搜索输入框事件监听
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                //判断输入动作
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter sends a down and an up event; every action other than down
                    // is consumed without searching, so one key press runs at most one search.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // The keyword is trimmed here, so whitespace-only input gets the toast.
                    String key = searchInput.getText().toString().trim();//获取检索关键词
                    // An empty keyword leaves merchantName and the current list untouched.
                    if (ValidateUtils.isEmpty(key)) {
                        ToastUtils.showToast(NocardUpgradeListActivity.this, "请输入商户姓名");
                    } else {
                        //搜索框非空则按照关键词来检索数据
                        NetworkUtils.hideSoftInput(NocardUpgradeListActivity.this, searchInput);
                        // Stored before loadList so the keyword goes into this request and every
                        // later one until the box is cleared.
                        merchantName = key;
                        loadList(false, false);
                        searchInput.clearFocus();
                    }
                    // Returning true consumes the action so the editor skips its default handling.
                    return true;
                }
                // Other editor actions fall through to the default handling.
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        loadList(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pulicLinRefreshLayout:            //信息未加载出来时,点击刷新重新加载
                loadList(false, false);
                break;
            case R.id.publicHeadRightButton:
                //筛选
                ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{"全部", "商户升级", "商户达标"});
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // No row is preselected (-1); HappyDialogListener maps the tapped row to tradeType
                // and reloads.
                builder.setSingleChoiceItems(typeAdapter, -1, new HappyDialogListener());
                builder.show();
                break;
            case R.id.clearButton:
                //清除搜索框
                this.searchInput.setText("");
                break;
        }
    }

    //获取升级奖励列表
    private void loadList(final boolean isRefresh, final boolean isLoadMore) {
        // Without a network, pageNum stays as it is, because it is changed only inside this
        // branch.
        if (NetworkUtils.isNetworkAvailable(this)) {
            //有网络则更新数据
            if (isLoadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                // A new first page re-enables scroll-to-end loading that an earlier empty page may
                // have turned off.
                this.recyclerView.setNoMore(false);
            }
            // Snapshot of the page this request asks for. The callbacks roll back only if no later
            // call has moved pageNum. Example: a load-more sets pageNum to 3, then the filter
            // resets it to 1. When page 3 fails, pageNum is 1, not 3, so it is not decremented to
            // 0.
            final int requestPage = pageNum;
            Map<String, String> values = new HashMap<String, String>();
            //分页加载数据每次数量
            values.put("pageNum", String.valueOf(pageNum));
            // Fixed page size of 50 records per request.
            values.put("pageSize", String.valueOf(50));
            // The platform-merchant list screen sends agentType 2 to the same endpoint.
            values.put("agentType", "1");
            //按照条件进行查询
            if (!ValidateUtils.isEmpty(tradeType)) {
                values.put("tradeType", tradeType);
            }
            if (!ValidateUtils.isEmpty(merchantName)) {
                values.put("merchantName", merchantName);
            }
            ApiClient.getWithParams(this, "升级奖励列表", "https://api.shop.example/polystone/profit/noncard/up/lv/list", values, new StringRequestListener() {
                @Override
                public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                    // Only a plain load shows the full-screen loading layer; refresh and load-more
                    // use the list's own header and footer.
                    if (!isLoadMore && !isRefresh) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(HttpResponse<String> response) {
                    //成功返回
                    loadingLayout.setVisibility(View.GONE);
                    // Both completion calls run on every response, so whichever indicator is
                    // active stops whatever the outcome.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    String result = response.body();
                    LogUtils.debug("升级奖励列表返回结果：" + result);
                    ResultInfo info = ApiClient.parseResponse(NocardUpgradeListActivity.this, result, false);
                    // On an unsuccessful result the list stays as it was, and a failed page is
                    // handed back to pageNum so the next scroll retries it.
                    if (!info.isOK()) {
                        if (isLoadMore && pageNum == requestPage) {
                            pageNum--;
                        }
                        return;
                    }
                    JSONObject data = JsonUtils.toJSONObject(info.getData());
                    if (null == data) {
                        if (isLoadMore && pageNum == requestPage) {
                            pageNum--;
                        }
                        return;
                    }
                    // Records are read from the list field of the data object.
                    List<NocardUpgrade> temp = JsonUtils.toList(data.optString("list"), NocardUpgrade[].class);
                    // Non-paging results replace the list and adapter outright; an empty result
                    // hides the list rather than clearing its rows.
                    if (!isLoadMore) {
                        if (!ValidateUtils.isListEmpty(temp)) {
                            upgradeList = temp;
                            adapter = new NocardUpgradeAdapter(NocardUpgradeListActivity.this, upgradeList);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty next page marks the list as having no more pages until a
                        // non-paging load calls setNoMore(false).
                        if (!ValidateUtils.isListEmpty(temp)) {
                            // Appends to upgradeList, the list handed to the adapter, and then
                            // asks the adapter to redraw.
                            upgradeList.addAll(temp);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    }
                }

                @Override
                public void onError(HttpResponse<String> response) {
                    //错误返回
                    if (isLoadMore && pageNum == requestPage) {
                        pageNum--;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        } else {
            //没有网络
            ToastUtils.showToast(this, "无网络连接");
            // Stops any active refresh or load-more indicator so it is not left running.
            loadingLayout.setVisibility(View.GONE);
            this.recyclerView.refreshComplete();
            this.recyclerView.loadMoreComplete();
        }
    }

    //监听弹框回调事件
    private class HappyDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positions follow the dialog's item order: 0 clears the filter, and 1 and 2 select
            // trade type codes 0 and 1.
            dialog.dismiss();
            switch (which) {
                case 0:
                    tradeType = "";
                    break;
                case 1:
                    tradeType = "0";
                    break;
                case 2:
                    tradeType = "1";
                    break;
                // Any other position leaves tradeType as it is, yet the list still reloads from
                // page 1.
                default:
                    break;
            }
            //筛选查询
            loadList(false, false);
        }
    }
}
