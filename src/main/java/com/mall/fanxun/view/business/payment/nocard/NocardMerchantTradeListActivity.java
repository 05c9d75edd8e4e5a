/*
 * Shows one merchant's trade records for a chosen period as a paged list, with a summary of trade
 * amount, commission and count. The merchant code comes from the launching intent, and the period
 * starts as the current month. setMonthRange and setDateRange write startTime and endTime, which
 * loadTradeList and loadTradeTotal both send with each request. The first load, a retry tap,
 * pull-to-refresh, load-more and a period returned from the filter screen each call the list
 * loader and then the total loader. Paging state lives in pageNum, which load-more advances and
 * rolls back when a request fails.
 */
package com.mall.fanxun.view.business.payment.nocard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.NocardTradeAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardTrade;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.profit.payment.nocard.NocardTimeActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NocardMerchantTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Supplies the pull-to-refresh and load-more callbacks. loadTradeList ends both indicators in
     * its no-network exit and in its success and failure handlers, so no spinner is left running.
     */
    private XRecyclerView recyclerView;

    private LinearLayout loadingLayout;
    private LinearLayout refreshLayout;

    private TextView filterText;
    private TextView dateText;
    private TextView tradeAmountText;
    private TextView commissionText;
    private TextView countText;

    private NocardTradeAdapter adapter;

    /**
     * Rows shown by adapter. A fresh load replaces this list and builds a new adapter over it, and
     * load-more appends to it. Adapter and list must therefore refer to the same object for
     * notifyDataSetChanged to show the new rows.
     */
    private List<NocardTrade> trades;

    /**
     * 1-based page index sent to the server. It is reset to 1 on a fresh load, advanced before a
     * load-more request, and decremented again when that request fails or returns a non-OK result.
     */
    private int pageNum = 1;

    /**
     * Period bounds as formatted by DateUtil.format. They are sent only when both are non-blank;
     * otherwise the request carries no period. After initParams they cover the current month.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Value of the "paramMerCode" extra, sent unchanged with both the list request and the total
     * request.
     */
    private String merchantCode = "";

    /**
     * 商户交易列表
     *
     * @param isFirst 是否为下拉刷新（不显示加载布局）
     * @param isMore  是否更多加载
     */
    private void loadTradeList(boolean isFirst, final boolean isMore) {
        // Without a network the call stops here and clears the loading layout and both list
        // indicators, so a pull or load-more gesture does not stay stuck. pageNum is left as it
        // was.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // A load-more asks for the next page. Any other load restarts at page 1 and re-enables
        // load-more, which an earlier empty page may have switched off.
        if (isMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        params.put("merchantCode", merchantCode);
        ApiClient.getWithParams(this, "小微通商户交易列表", "https://api.shop.example/polystone/profit/noncard/merchant/trade/list", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full-screen loading layout appears only for an initial or retry load.
                // Pull-to-refresh (isFirst true) and load-more rely on the list's own indicators
                // instead.
                if (!isMore && !isFirst) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String result = response.getBody();
                LogUtils.logInfo("小微通商户交易列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(NocardMerchantTradeListActivity.this, result, false);
                // On a non-OK result a load-more rolls its page number back, so the next load-more
                // asks for the same page again.
                if (!resultInfo.isOK()) {
                    if (isMore) pageNum--;
                    return;
                }
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) return;
                List<NocardTrade> newTrades = JsonUtils.parseArray(jsonObject.optString("list"), NocardTrade[].class);
                // A fresh load replaces the rows and the adapter. An empty first page hides the
                // list rather than leaving the previous period's rows visible.
                if (!isMore) {
                    if (!ValidateUtils.isListEmpty(newTrades)) {
                        trades = newTrades;
                        adapter = new NocardTradeAdapter(NocardMerchantTradeListActivity.this, trades);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Load-more appends to the shared list and refreshes the adapter. An empty
                    // page means the end was reached, so load-more stays off until the next fresh
                    // load resets it.
                    if (!ValidateUtils.isListEmpty(newTrades)) {
                        trades.addAll(newTrades);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                // Undoes the page advance made at the start of loadTradeList, so a failed
                // load-more can be retried for the same page.
                if (isMore) pageNum--;
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 商户交易金额汇总
     */
    private void loadTradeTotal() {
        // Uses the same period and merchant filters as the list request but sends no paging
        // parameters.
        Map<String, String> params = new HashMap<>();
        if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        params.put("merchantCode", merchantCode);
        ApiClient.getWithParams(this, "小微通商户交易金额", "https://api.shop.example/polystone/profit/noncard/merchant/trade/total", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.logInfo("小微通商户交易金额返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardMerchantTradeListActivity.this, result, false);
                // A non-OK result or missing data leaves the previous summary texts unchanged.
                if (!resultInfo.isOK()) return;
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) return;
                double tradeAmount = jsonObject.optDouble("tradeAmount", 0.00);
                double commissionMoney = jsonObject.optDouble("commissionMoney", 0.00);
                int count = jsonObject.optInt("count", 0);
                // Missing fields default to 0. The trade amount is shown as an absolute value, so
                // -12.5 would display as ¥12.50, while the commission keeps its sign.
                tradeAmountText.setText("¥" + NumberFormatter.formatDecimal(Math.abs(tradeAmount),2));
                commissionText.setText("¥" + NumberFormatter.formatDecimal(commissionMoney, 2));
                countText.setText(String.valueOf(count));
            }
        });
    }

    /**
     * 自定义日期
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    private void setDateRange(Date startDate, Date endDate) {
        String tmpStartTime;
        String tmpEndTime;
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);

        // The start moves to 00:00:00 of its day and the end to 23:59:59 of its day. A single
        // chosen day therefore yields a range that covers that whole day.
        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        tmpStartTime = DateUtil.format(calendar.getTime());
        LogUtils.log("startTime:" + tmpStartTime);

        calendar.setTime(endDate);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        tmpEndTime = DateUtil.format(calendar.getTime());
        LogUtils.log("endTime:" + tmpEndTime);

        calendar.setTime(new Date());

        // Only the fields are updated here. The caller must then run loadTradeList and
        // loadTradeTotal, which read these fields, for the new period to take effect.
        startTime = tmpStartTime;
        endTime = tmpEndTime;
    }

    /**
     * 设置月份区间
     *
     * @param date 日期
     */
    private void setMonthRange(Date date) {
        String tmpStartTime;
        String tmpEndTime;

        // 获取Calendar
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);

        calendar.setTime(date);
        // Setting DATE to 1 moves to the first day of the given month. With the time fields
        // zeroed, the start is midnight at the beginning of that month.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        tmpStartTime = DateUtil.format(calendar.getTime());
        LogUtils.log("startTime:" + tmpStartTime);

        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so +1 gives the 1-based month passed to
        // DateUtil.getDaysInMonth. For example, a date in a 30-day month ends on day 30 at
        // 23:59:59.
        calendar.set(Calendar.DAY_OF_MONTH, DateUtil.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        tmpEndTime = DateUtil.format(calendar.getTime());
        LogUtils.log("endTime:" + tmpEndTime);

        calendar.setTime(new Date());

        startTime = tmpStartTime;
        endTime = tmpEndTime;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_merchant_trade_list;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // If the extra is absent this becomes null instead of the "" default, and that value is
        // what goes into the request parameters.
        merchantCode = intent.getStringExtra("paramMerCode");
        // The default period is the current calendar month, the same period the cleared-filter
        // branch of onActivityResult restores.
        setMonthRange(new Date());
    }

    @Override
    protected void loadData() {
        // Runs the list as an initial load, which shows the loading layout, and then the summary
        // for the default period.
        loadTradeList(false, false);
        loadTradeTotal();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnClickListener(this);
        filterText.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh reload starts after a 1000 ms delay. It passes isFirst as
                // true, so only the pull indicator is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTradeList(true, false);
                        loadTradeTotal();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTradeList(false, true);
                // Load-more also re-requests the period summary along with the next page.
                loadTradeTotal();
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.material_color_grey_600), ContextCompat.getColor(this, R.color.colorAppMain), true);
        setTitleBar("交易量", true);
        filterText = (TextView) findViewById(R.id.titleRightText);
        filterText.setText("筛选");
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dateText = (TextView) findViewById(R.id.dateText);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
        tradeAmountText = (TextView) findViewById(R.id.tradeAmountText);
        commissionText = (TextView) findViewById(R.id.commissionText);
        countText = (TextView) findViewById(R.id.countText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is the request code used when onClick opens the filter screen. On RESULT_OK, data is
        // read without a null check, so that screen must return an Intent with extras.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();

            String tmpStartTime = bundle.getString("startTime", "");
            String tmpEndTime = bundle.getString("endTime", "");
            LogUtils.log("选择返回的startTime:" + tmpStartTime);
            LogUtils.log("选择返回的endTime:" + tmpEndTime);
            if (!"".equals(tmpStartTime) && !"".equals(tmpEndTime)) {
                // 判断是否是按月选择
                if (tmpStartTime.equals(tmpEndTime) && tmpStartTime.length() <= 7) {
                    LogUtils.log("按月选择");
                    dateText.setText(tmpStartTime);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                    setMonthRange(DateUtil.parseDate(format, tmpStartTime));
                } else {
                    // Day picks are parsed as "yyyy-MM-dd". The label shows either one day or
                    // "start 至 end", and setDateRange widens the range to full days.
                    if (tmpStartTime.equals(tmpEndTime)) {
                        LogUtils.log("按日选择，开始日期和结束日期一样");
                        dateText.setText(tmpStartTime);
                    } else {
                        LogUtils.log("按日选择，开始日期和结束日期不同");
                        dateText.setText(tmpStartTime + " 至 " + tmpEndTime);
                    }
                    setDateRange(DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), tmpStartTime),
                            DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), tmpEndTime));
                }
            } else {
                // An empty start or end string means the filter was cleared, so the label and the
                // period fall back to the current month.
                LogUtils.log("清空按月选择或者清空按日选择");
                dateText.setText("本月");
                setMonthRange(new Date());
            }

            // Each accepted result reloads page 1 and the summary with the new period.
            loadTradeList(false, false);
            loadTradeTotal();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshLayout:
                // The retry area reloads from page 1 with the loading layout, as on first entry.
                loadTradeList(false, false);
                loadTradeTotal();
                break;
            case R.id.titleRightText:
                startActivityForResult(new Intent(this, NocardTimeActivity.class), 301);
                break;
        }
    }
}
