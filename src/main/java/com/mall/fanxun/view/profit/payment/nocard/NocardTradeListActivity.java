/*
 * Shows non-card trade detail rows as a paged list with running totals, filtered by a date range
 * and an optional merchant name. initParams seeds startTime and endTime with today or the current
 * month, and loadData then fires two independent requests: loadTradeList for 50-row pages and
 * loadTradeTotal for amount, commission and count. Every filter change (date picker result on
 * request code 301, search submit, emptying the search box), the refresh button and
 * pull-to-refresh reset to page 1 and reload both. The fields startTime, endTime, merchantName and
 * pageNum are the state both loaders read when building their parameters.
 */
package com.mall.fanxun.view.profit.payment.nocard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.mall.fanxun.entity.NocardTrade;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.NocardTradeAdapter2;
import app.net.callback.StringRequestListener;
import listener.OnItemClickListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.DateUtil;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 非刷卡交易明细列表
 */
public class NocardTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private LinearLayout refreshButton;
    private TextView filterButton;
    private TextView dateText;
    private TextView amountText;
    private TextView commissionText;
    private TextView countText;
    private XRecyclerView recyclerView;

    private EditText searchEditText;
    private LinearLayout clearSearchButton;

    /**
     * Rows behind the adapter; replaced on a non-empty first-page load, appended to on load-more,
     * and read at click time by the item listener.
     */
    private List<NocardTrade> tradeList;
    private NocardTradeAdapter2 tradeAdapter;

    /**
     * 1-based page last requested; set to 1 by each refresh, raised before each load-more and
     * lowered again if that load-more fails.
     */
    private int pageNum = 1;

    /**
     * Range bounds as formatted by DateUtil; written only by setDateRange and setMonthRange, and
     * sent to the server only when both are non-blank.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Merchant-name filter from the search box; empty means no filter, set only on a search submit
     * and reset when the box is emptied.
     */
    private String merchantName = "";

    /**
     * 加载小微通交易明细列表
     *
     * @param silent   是否不显示加载中
     * @param loadMore 是否加载更多
     */
    private void loadTradeList(final boolean silent, final boolean loadMore) {
        // With no network the loading overlay and the refreshComplete/loadMoreComplete calls are
        // still run, so a pull-to-refresh or load-more started from the list is ended rather than
        // left spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // A refresh also clears the no-more flag, so load-more works again after an earlier empty
        // page ended it.
        if (loadMore)
            pageNum++;
        else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        // 参数列表
        Map<String, String> params = new HashMap<>();
        // 第几页
        final int requestPage = pageNum;
        // requestPage keeps the page this call asked for, so the callbacks below can tell whether
        // pageNum has moved on since.
        params.put("pageNum", String.valueOf(pageNum));
        // 每页显示数目
        params.put("pageSize", String.valueOf(50));
        // Both dates must be present; with only one set neither is sent, so the range filter is
        // all or nothing.
        if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
            // 开始日期
            params.put("startTime", startTime);
            // 结束日期
            params.put("endTime", endTime);
        }
        // 商户姓名
        if (!ValidateUtils.isBlank(merchantName))
            params.put("merchantName", merchantName);

        ApiClient.getWithParams(this, "小微通交易明细列表", "https://api.shop.example/polystone/profit/noncard/trade/detail/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // The indicators are stopped before the result is checked, so they end for error
                // results as well as for data.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String result = response.getBody();
                LogUtils.logInfo("小微通交易明细列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardTradeListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    // Undo the page advance only when no later load-more has moved pageNum; e.g. a
                    // load-more raising 2 to 3 that fails puts it back to 2, so the next scroll
                    // asks for page 3 again.
                    if (loadMore && pageNum == requestPage)
                        pageNum--;
                    return;
                }
                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                // Missing or unparsable data leaves the list as it was and pageNum unchanged.
                if (json == null)
                    return;
                List<NocardTrade> tempList = JsonUtils.parseArray(json.optString("list"), NocardTrade[].class);
                if (!loadMore) { // 刷新列表
                    // An empty first page hides the list but keeps the old tradeList and adapter
                    // in their fields.
                    if (!ValidateUtils.isListEmpty(tempList)) {
                        tradeList = tempList;
                        // A new adapter is built on each refresh, so the click listener has to be
                        // attached again each time.
                        tradeAdapter = new NocardTradeAdapter2(NocardTradeListActivity.this, tradeList);
                        recyclerView.setAdapter(tradeAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        // 点击事件
                        tradeAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent detailIntent = new Intent(NocardTradeListActivity.this, NocardTradeDetailActivity.class);
                                // The id is read from tradeList at position - 1, so the listener's
                                // position is taken to be one above the list index; reading the
                                // field at click time means rows appended by load-more are found
                                // too.
                                detailIntent.putExtra("id", tradeList.get(position - 1).getId());
                                startActivity(detailIntent);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else { // 加载更多
                    // An empty extra page marks the end so the list stops asking for more; the
                    // page counter stays advanced.
                    if (!ValidateUtils.isListEmpty(tempList)) {
                        tradeList.addAll(tempList);
                        tradeAdapter.notifyDataSetChanged();
                    } else
                        recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading overlay shows only for a non-silent first-page load; load-more and
                // pull-to-refresh leave it hidden.
                if (!loadMore && !silent)
                    loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Same rule as for an error result: a load-more's page advance is undone only if
                // pageNum still equals the page it requested.
                if (loadMore && pageNum == requestPage)
                    pageNum--;
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 加载小微通交易金额
     */
    private void loadTradeTotal() {
        // 参数列表
        Map<String, String> params = new HashMap<>();
        // Uses the same filters as loadTradeList but no paging, so the totals cover the whole
        // filtered range.
        if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
            // 开始日期
            params.put("startTime", startTime);
            // 结束日期
            params.put("endTime", endTime);
        }
        // 商户姓名
        if (!ValidateUtils.isBlank(merchantName))
            params.put("merchantName", merchantName);

        // Only parser is overridden, so a failed request or an error result leaves the previous
        // totals on screen.
        ApiClient.getWithParams(this, "小微通交易金额", "https://api.shop.example/polystone/profit/noncard/trade/detail/total", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.logInfo("小微通交易金额返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardTradeListActivity.this, result, false);
                if (!resultInfo.isOK())
                    return;
                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                if (json == null)
                    return;
                // 交易金额
                double amount = json.optDouble("tradeAmount", 0);
                // 提成
                double commission = json.optDouble("commissionMoney", 0);
                // 总笔数
                int totalCount = json.optInt("count", 0);
                // 显示各种金额
                amountText.setText("¥" + NumberFormatter.formatDecimal(Math.abs(amount), 2));
                // The amount is shown as its absolute value while the commission keeps its sign;
                // e.g. a tradeAmount of -12.5 displays as ¥12.50.
                commissionText.setText("¥" + NumberFormatter.formatDecimal(commission, 2));
                countText.setText(String.valueOf(totalCount));
            }
        });
    }

    /**
     * 按天设置时间范围，开始时间和结束时间都是选择的天，开始时间和结束时间可能相同
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    private void setDateRange(Date startDate, Date endDate) {
        // Start becomes the first second of startDate's day and end the last second of endDate's
        // day, so passing one day for both gives 00:00:00 to 23:59:59 on that day.
        Calendar myCal = Calendar.getInstance(Locale.CHINESE);

        myCal.setTime(startDate);
        // 开始日期
        myCal.set(Calendar.HOUR_OF_DAY, 0);
        myCal.set(Calendar.MINUTE, 0);
        myCal.set(Calendar.SECOND, 0);
        String startTime = DateUtil.format(myCal.getTime());
        LogUtils.log("startTime:" + startTime);

        myCal.setTime(endDate);
        //结束日期
        myCal.set(Calendar.HOUR_OF_DAY, 23);
        myCal.set(Calendar.MINUTE, 59);
        myCal.set(Calendar.SECOND, 59);
        String endTime = DateUtil.format(myCal.getTime());
        LogUtils.log("endTime:" + endTime);

        myCal.setTime(new Date());
        // The fields are written last and together, so both bounds come from the same call.
        NocardTradeListActivity.this.startTime = startTime;
        NocardTradeListActivity.this.endTime = endTime;
    }

    /**
     * 按月设置时间范围
     *
     * @param selectDate 所选月份中的日期
     */
    private void setMonthRange(Date selectDate) {
        // Start becomes 00:00:00 on day 1 of selectDate's month and end 23:59:59 on that month's
        // last day.
        Calendar myCal = Calendar.getInstance(Locale.CHINESE);

        myCal.setTime(selectDate);
        // 开始日期
        myCal.set(Calendar.DAY_OF_MONTH, 1);
        myCal.set(Calendar.HOUR_OF_DAY, 0);
        myCal.set(Calendar.MINUTE, 0);
        myCal.set(Calendar.SECOND, 0);
        String startTime = DateUtil.format(myCal.getTime());
        LogUtils.log("startTime:" + startTime);

        myCal.setTime(selectDate);
        //结束日期
        int days = DateUtil.getDaysInMonth(myCal.get(Calendar.YEAR), myCal.get(Calendar.MONTH) + 1);
        // Calendar.MONTH is zero-based, hence the + 1 when asking DateUtil for the day count; for
        // a February in a non-leap year that gives 28, so the end falls on day 28.
        myCal.set(Calendar.DAY_OF_MONTH, days);
        myCal.set(Calendar.HOUR_OF_DAY, 23);
        myCal.set(Calendar.MINUTE, 59);
        myCal.set(Calendar.SECOND, 59);

        String endTime = DateUtil.format(myCal.getTime());
        LogUtils.log("endTime:" + endTime);

        myCal.setTime(new Date());
        NocardTradeListActivity.this.startTime = startTime;
        NocardTradeListActivity.this.endTime = endTime;
    }

    @Override
    protected void initParams() {
        // With isToday the filter is fixed to today and its controls hidden; otherwise the list
        // opens on the current month. filterButton and dateText must already be bound by initView
        // when this runs.
        boolean isToday = getIntent().getBooleanExtra("isToday", false);
        if (isToday) {
            // 日期选择
            filterButton.setVisibility(View.GONE);
            // 显示当前时间
            dateText.setVisibility(View.GONE);
            // 设置开始时间和结束时间（当前日期）
            Date date = new Date();
            setDateRange(date, date);
        } else {
            // 设置开始时间和结束时间（本月）
            setMonthRange(new Date());
        }
    }

    @Override
    protected void loadData() {
        // 加载小微通交易明细列表
        loadTradeList(false, false);
        // 加载小微通交易金额
        loadTradeTotal();
    }

    @Override
    protected void initListener() {
        refreshButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                // The reload runs after a 1000 ms delay and in silent mode, so the loading overlay
                // stays hidden during a pull.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadTradeList(true, false);
                        // 加载小微通交易金额
                        loadTradeTotal();
                    }
                }, 1000);
            }

            // 加载更多
            @Override
            public void onLoadMore() {
                // Load-more also requests the totals again, even though the filters are unchanged.
                loadTradeList(false, true);
                // 加载小微通交易金额
                loadTradeTotal();
            }
        });

        // 搜索条件改变
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by typing or through the clear button's setText, drops the
                // merchant filter and reloads from page 1; non-empty text only shows the clear
                // button and does not search.
                if (s.length() > 0) {
                    // 显示清空按钮
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏清空按钮
                    clearSearchButton.setVisibility(View.GONE);
                    // 隐藏键盘
                    NetworkUtils.hideKeyboard(NocardTradeListActivity.this, searchEditText);
                    // 清空搜索条件并重新加载
                    merchantName = "";
                    loadTradeList(false, false);
                    // 加载小微通交易金额
                    loadTradeTotal();
                    // 搜索框失去焦点
                    searchEditText.clearFocus();
                }
            }
        });

        // 按下软键盘搜索按钮
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only the key-down event runs the search; other Enter events are consumed, so
                    // one key press searches once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String search = searchEditText.getText().toString().trim();
                    // A blank trimmed query is rejected with a toast and the current filter is
                    // kept.
                    if (ValidateUtils.isBlank(search)) {
                        ToastUtils.showShortToast(NocardTradeListActivity.this, "请输入商户姓名");
                        return true;
                    }
                    // 隐藏键盘
                    NetworkUtils.hideKeyboard(NocardTradeListActivity.this, searchEditText);
                    // 搜索
                    merchantName = search;
                    loadTradeList(false, false);
                    // 加载小微通交易金额
                    loadTradeTotal();
                    // 搜索框失去焦点
                    searchEditText.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_trade_list;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorBg), ContextCompat.getColor(this, R.color.colorBlack), true);
        setTitleBar("交易明细", true);

        // 日期筛选
        filterButton = (TextView) findViewById(R.id.tv_product_type);
        // filterButton reuses the tv_product_type view, which is why onClick matches it by that
        // id.
        filterButton.setText("筛选");
        filterButton.setTextColor(ContextCompat.getColor(this, R.color.colorPink));

        // 列表
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 显示当前选择的时间
        dateText = (TextView) findViewById(R.id.tv_date);
        // 加载中
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        // 刷新
        refreshButton = (LinearLayout) findViewById(R.id.ll_refresh);
        // 交易金额
        amountText = (TextView) findViewById(R.id.tv_amount);
        // 交易提成
        commissionText = (TextView) findViewById(R.id.tv_commission);
        // 交易笔数
        countText = (TextView) findViewById(R.id.tv_count);
        // 搜索框
        searchEditText = (EditText) findViewById(R.id.et_search);
        // 清空搜索
        clearSearchButton = (LinearLayout) findViewById(R.id.ll_clear_search);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 301 is the date picker opened from onClick; its startTime and endTime
            // extras are strings, both empty when the selection is cleared.
            case 301:
                // A cancelled picker leaves the filters and the list untouched.
                if (resultCode == Activity.RESULT_OK) { // 确定
                    Bundle bundle = data.getExtras();
                    String sYear = bundle.getString("startTime", "");
                    String eYear = bundle.getString("endTime", "");
                    LogUtils.log("选择返回的startTime:" + sYear);
                    LogUtils.log("选择返回的endTime:" + eYear);
                    // Either value empty falls back to the current month.
                    if ("".equals(sYear) || "".equals(eYear)) { // 清空按月选择或者清空按日选择
                        LogUtils.log("清空按月选择或者清空按日选择");
                        dateText.setText("本月"); // 显示本月
                        // 附件条件
                        setMonthRange(new Date());
                    } else {
                        // Equal values of at most 7 characters are taken as one month in yyyy-MM
                        // form; anything else is parsed as yyyy-MM-dd days.
                        if (sYear.equals(eYear) && sYear.length() <= 7) { // 按月选择
                            LogUtils.log("按月选择");
                            dateText.setText(sYear);
                            // 附件条件
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                            Date date = DateUtil.parseDate(dateFormat, sYear);
                            setMonthRange(date);
                        } else { // 按日选择
                            if (sYear.equals(eYear)) { // 如果选择开始日期和结束日期一样的话，只显示开始日期
                                LogUtils.log("按日选择，开始日期和结束日期一样");
                                dateText.setText(sYear);
                            } else { // 如果开始日期和结束日期不同，则显示“开始日期 至 结束日期”
                                LogUtils.log("按日选择，开始日期和结束日期不同");
                                dateText.setText(sYear + " 至 " + eYear);
                            }
                            // 附件条件
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            Date sDate = DateUtil.parseDate(dateFormat, sYear);
                            Date eDate = DateUtil.parseDate(dateFormat, eYear);
                            setDateRange(sDate, eDate);
                        }
                    }
                    // 加载小微通交易明细列表
                    loadTradeList(false, false);
                    // 刷新金额
                    loadTradeTotal();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_product_type: // 日期选择
                // The picker's answer comes back through onActivityResult under the same request
                // code 301.
                startActivityForResult(new Intent(this, NocardTimeActivity.class), 301);
                break;
            case R.id.ll_refresh:
                // 加载小微通交易明细列表
                loadTradeList(false, false);
                // 加载小微通交易金额
                loadTradeTotal();
                break;
            case R.id.ll_clear_search: // 清空搜索
                // Clearing the text triggers afterTextChanged, which resets the filter and does
                // the reload.
                searchEditText.setText("");
                break;
            default:
                break;
        }
    }
}
