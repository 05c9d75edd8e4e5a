/*
 * Lists rewards of one kind, chosen by the bonusType intent extra, with a total at the top,
 * paging, pull-to-refresh and an optional month-range filter. loadData fetches the overall reward
 * summary and shows the agent, shop or loan activities reward according to bonusType, then loads
 * page 1 of the list. The list endpoint and its params depend on the shared fields bonusType,
 * pageNum, beginTime and endTime. Tapping an entry whose apply status is 0 sends a claim request,
 * and a successful claim reruns loadData. The filter runs start-month picker, then end-month
 * picker, then setDateRange, which fills the time bounds before page 1 reloads.
 */
package com.mall.fanxun.view.profit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.BonusAdapter;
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
import com.mall.fanxun.entity.Bonus;
import com.mall.fanxun.entity.LoanProfitAll;
import com.mall.fanxun.entity.MallProfitAll;
import com.mall.fanxun.entity.ProfitAll;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalProfitAll;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import picker.TimePickerView;

import org.json.JSONObject;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

/**
 * 奖励金列表页面
 */
public class BonusListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;

    private LinearLayout emptyLayout;
    private LinearLayout retryLayout;
    private TextView totalText;             //总奖励金
    private XRecyclerView recyclerView;     //奖励金列表
    private BonusAdapter adapter;           //奖励金列表适配器
    private List<Bonus> bonusList;          //奖励金列表

    private LinearLayout dateFilterLayout;  //月份筛选布局
    private TextView dateText;

    /**
     * The start-month picker is built on first use and reused afterwards. The end-month picker is
     * rebuilt each time because its callback captures the chosen start date.
     */
    private TimePickerView timePicker;

    /**
     * Follows the same rule as the record list: raised before a load-more and lowered again if
     * that page fails or is not OK.
     */
    private int pageNum = 1;        //列表页码，根据该值显示不同页的数据
    /**
     * Read once in initParams. A value outside 1 to 3 still loads a list from the loan endpoint,
     * but leaves the total at zero.
     */
    private int bonusType;          //奖励金类型，1-机具奖励金，2-商城奖励金，3-贷款奖励金
    /**
     * An empty value means no lower bound, and the list request then leaves out the beginTime key.
     * setDateRange fills it and the "all" choice clears it.
     */
    private String beginTime = "";      //奖励金开始时间
    /**
     * Same rule as beginTime: empty means the endTime key is not sent.
     */
    private String endTime = "";        //奖励金结束时间

    @Override
    protected int getLayoutId() {
        return 2131427366;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_blue), ContextCompat.getColor(this, R.color.color_white), true);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        retryLayout = (LinearLayout) findViewById(R.id.retry_layout);

        totalText = (TextView) findViewById(R.id.total_text);

        recyclerView = (XRecyclerView) findViewById(R.id.xrecycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));        //将列表的条目垂直显示

        dateFilterLayout = (LinearLayout) findViewById(R.id.date_filter_layout);
        dateText = (TextView) findViewById(R.id.date_text);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Defaults to 1 when the extra is absent.
        bonusType = intent.getIntExtra("bonusType", 1);
    }

    @Override
    protected void loadData() {
        // The total and the first list page are requested separately, and neither waits for the
        // other.
        loadTotalProfit();
        loadBonusList(false, false);
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);
        dateFilterLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh waits one second before reloading page 1 with the current date filter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBonusList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadBonusList(false, true);
            }
        });
    }

    /**
     *加载个人总收益
     */
    private void loadTotalProfit() {
        // No start or error handling is given here. The total text only changes on an OK response
        // whose data parses into a ProfitAll.
        ApiClient.getWithParams(this, "总收益", "https://api.mall.example/polystone/profit/all/reward", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("总收益返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(BonusListActivity.this, result, false);

                //如果接口请求不成功，则直接返回，不执行下面的操作
                if(!resultInfo.isOK()) {
                    return;
                }

                ProfitAll profitAll = JsonUtils.fromJson(resultInfo.getData(), ProfitAll.class);
                if(profitAll == null)
                    return;

                // Stays 0.0 if bonusType is not 1 to 3 or the matching part of the summary is
                // missing. For example, bonusType 2 with no shop data shows zero.
                double money = 0.0;
                if(bonusType == 1) {
                    TerminalProfitAll terminalProfitAll = profitAll.getAgent();
                    if(terminalProfitAll != null)
                        money = terminalProfitAll.getActivitiesReward();
                } else if(bonusType == 2) {
                    MallProfitAll mallProfitAll = profitAll.getShop();
                    if(mallProfitAll != null)
                        money = mallProfitAll.getActivitiesReward();
                } else if(bonusType == 3) {
                    LoanProfitAll loanProfitAll = profitAll.getLoan();
                    if(loanProfitAll != null)
                        money = loanProfitAll.getActivitiesReward();
                }

                totalText.setText(NumberFormatter.formatDecimal(money, 2));
            }
        });
    }

    /**
     * 加载奖励金列表
     */
    private void loadBonusList(final boolean isRefresh, final boolean isLoadMore) {
        //首先判断网络情况
        if(!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            emptyLayout.setVisibility(View.GONE);
            if(!isLoadMore && !isRefresh)
                retryLayout.setVisibility(View.VISIBLE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // A load-more asks for the next page. Anything else, including a date-filter change or a
        // claim, starts again at page 1 and turns load-more back on.
        if(isLoadMore) {
            //如果是上啦加载操作，那么就在当前页数上才=加1，进行加载
            pageNum++;
        } else{
            pageNum = 1;
            //isNoMore通知列表不再加载更多，操作list.isNoMore，如果为true，则不会滑动到底部再次调用网络请求
            recyclerView.setNoMore(false);
        }

        //跟据跟据收益类型参数，分别调用不同类型的接口
        String url;
        // Types 1 and 2 share one list endpoint and are told apart by the activitiesPlat param
        // carrying bonusType. Any other type uses the loan list endpoint.
        if(bonusType == 1 || bonusType == 2)
            url = "https://api.mall.example/polystone/profit/agent/shop/activities/detail/list";
        else
            url = "https://api.mall.example/polystone/profit/loan/activities/detail/list";
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(50));
        map.put("activitiesPlat", String.valueOf(bonusType));       //奖励平台，1-代理商端，2-商城
        // Date params are sent only when a filter is set, so an unfiltered request has no
        // beginTime or endTime key at all.
        if(!"".equals(beginTime))
            map.put("beginTime", beginTime);
        if(!"".equals(endTime))
            map.put("endTime", endTime);

        ApiClient.getWithParams(this, "奖励金列表", url, map, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                //如果是刷新或上啦加载就不用显示空页面了
                if(!isLoadMore && !isRefresh) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A failed load-more gives back its page number. A failed first load shows retry,
                // and a failed refresh only ends the list's loading state.
                if(isLoadMore)
                    pageNum--;
                else if(!isRefresh)
                    retryLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();     //下拉刷新完成
                recyclerView.loadMoreComplete();    //上啦加载完成
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                emptyLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();     //下拉刷新完成
                recyclerView.loadMoreComplete();    //上啦加载完成

                String result = response.body();
                LogUtils.logInfo("奖励金列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(BonusListActivity.this, result, false);

                //如果接口请求不成功，则直接返回，不执行下面的操作
                if(!resultInfo.isOK()) {
                    // Undo the increment so the same page is asked for again.
                    if(isLoadMore)
                        pageNum--;
                    return;
                }

                // The rewards sit in the "list" field of the data object. If the data doesn't
                // parse, nothing past the view updates above happens.
                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                if(json == null)
                    return;

                List<Bonus> bonuses = JsonUtils.parseArray(json.optString("list"), Bonus[].class);
                // A non-load-more response replaces the list and adapter when it has items, or
                // hides the list view when it is empty.
                if(!isLoadMore) {
                    if(!ValidateUtils.isListEmpty(bonuses)) {
                        bonusList = bonuses;
                        adapter = new BonusAdapter(BonusListActivity.this, bonusList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Position minus one gives the list index. A click claims only
                                // when apply status is 0 and the id isn't blank; otherwise nothing
                                // happens.
                                Bonus activity = bonusList.get(position - 1);
                                if(activity.getApplyStatus() == 0 && !ValidateUtils.isBlank(activity.getId())) {
                                    applyForBonus(activity.getId());
                                }
                            }
                        });
                    } else
                        recyclerView.setVisibility(View.GONE);
                } else {
                    // An empty later page ends paging, and pageNum keeps that empty page's number.
                    if(!ValidateUtils.isListEmpty(bonuses)) {
                        bonusList.addAll(bonuses);
                        adapter.notifyDataSetChanged();
                    } else
                        recyclerView.setNoMore(true);       //显示加载到底的提示
                }
            }
        });
    }

    /**
     * 领取奖励金
     */
    private void applyForBonus(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        String url = "";
        // Each of types 1 to 3 has its own claim endpoint, and the entry id is the only param.
        if(bonusType == 1)
            url = "https://api.mall.example/polystone/profit/agent/activities/apply";
        else if(bonusType == 2)
            url = "https://api.mall.example/polystone/mall/profit/activities/apply";
        else if(bonusType == 3)
            url = "https://api.mall.example/polystone/profit/loan/activities/apply";

        ApiClient.getWithParams(this, "奖励金领取", url, map, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // A loading dialog is shown for the claim, and both the error and success
                // callbacks dismiss it first.
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(BonusListActivity.this, "领取失败");
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.logInfo("奖励金领取返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(BonusListActivity.this, result, false);

                //如果接口请求不成功，则直接返回，不执行下面的操作
                if(!resultInfo.isOK()) {
                    ApiClient.showToast(BonusListActivity.this, resultInfo.getErrorMsg(), "领取失败");
                    return;
                }

                // Re-running loadData reloads both the total and page 1, with any date filter
                // still applied.
                ToastUtils.showLongToast(BonusListActivity.this, "领取成功");
                //收益领取成功后，自动刷新收益列表
                loadData();
            }
        });
    }

    /**
     * 显示时间筛选对话框
     */
    private void showFilterDialog() {
        //如果还没有选择月份，则直接显示月份选择控件
        if(TextUtils.equals(dateText.getText().toString().trim(), "")) {
            // While no month is chosen (blank date text), the picker opens directly. Once a filter
            // is set, the user first chooses between clearing it and picking a new range.
            showMonthPicker();
            return;
        }

        //实例化适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1, new String[]{"全部", "选择月份"});
        //构建一个单选列表对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // -1 leaves no item preselected, and the dialog is dismissed as soon as an item is tapped.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch(which) {
                    case 0://全部
                        // Clearing resets the label and both bounds, then reloads page 1 without
                        // date params.
                        dateText.setText("");
                        beginTime = "";
                        endTime = "";
                        loadBonusList(false, false);
                        break;
                    case 1: //选择月份
                        showMonthPicker();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 显示开始月份选择控件
     */
    private void showMonthPicker() {
        if(timePicker == null) {
            TimePickerView.Builder builder = new TimePickerView.Builder(this,
                    new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {          //选中事件回调
                            // Picking a start month leads straight into the end-month picker with
                            // that date.
                            showEndMonthPicker(date);
                        }
                    });
            builder.setContentTextSize(16);
            builder.setTitleSize(16);
            builder.setTitleText("选择开始月份");
            builder.setTitleBgColor(ContextCompat.getColor(this, R.color.color_line));
            builder.setCancelColor(ContextCompat.getColor(this, R.color.color_white));
            builder.setSubmitColor(ContextCompat.getColor(this, R.color.color_white));
            // Only the year and month wheels are shown; day through second are turned off.
            builder.setType(new boolean[]{true, true, false, false, false, false});
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            builder.isCenterLabel(false);
            timePicker = builder.build();
        }
        timePicker.show();
    }

    /**
     * 显示结束月份选择控件
     */
    private void showEndMonthPicker(final Date startDate) {
        final TimePickerView.Builder builder = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {          //选中事件回调
                        // An end earlier than the start is rejected with a toast and nothing
                        // changes. The picker's callback ends there, so the user has to pick
                        // again.
                        if(startDate.after(date)) {
                            ToastUtils.showShortToast(BonusListActivity.this, "请选择正确的月份");
                            return;
                        }
                        // Both months are formatted as MM/yy. If the two strings match, one value
                        // is shown; otherwise they are joined with a hyphen.
                        SimpleDateFormat format = new SimpleDateFormat("MM/yy", Locale.CHINA);
                        String startDateString = DateUtil.formatWith(startDate.getTime(), format);
                        String endDateString = DateUtil.formatWith(date.getTime(), format);
                        if(TextUtils.equals(startDateString, endDateString))
                            dateText.setText(startDateString);
                        else
                            dateText.setText(startDateString + "-" + endDateString);
                        setDateRange(startDate, date);
                        loadBonusList(false, false);
                    }
                });
        builder.setContentTextSize(16);
        builder.setTitleSize(16);
        builder.setTitleText("选择结束月份");
        builder.setTitleBgColor(ContextCompat.getColor(this, R.color.color_line));
        builder.setCancelColor(ContextCompat.getColor(this, R.color.color_white));
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.color_white));
        builder.setType(new boolean[]{true, true, false, false, false, false});
        builder.setLabel("年", "月", "日", "时", "分", "秒");
        builder.isCenterLabel(false);
        builder.build().show();
    }

    /**
     * 根据月份生成对应format格式的时间字符串
     */
    private void setDateRange(Date startDate, Date endDate) {
        // The start is moved to day 1 of its month at 00:00:00 and the end to its month's last day
        // at 23:59:59, so the range covers both whole months. For example, an end in a 30-day
        // month becomes day 30 at 23:59:59.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(startDate);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String startTime = DateUtil.format(calendar.getTime());
        LogUtils.log("startTime:" + startTime);

        calendar.setTime(endDate);
        //根据年份和月份获取该月份在最大天数
        int daysInMonth = DateUtil.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        calendar.set(Calendar.DAY_OF_MONTH, daysInMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String endTime = DateUtil.format(calendar.getTime());
        LogUtils.log("endTime:" + endTime);

        calendar.setTime(new Date());

        // The shared bounds are replaced only after both strings are built, and the caller then
        // reloads page 1 with them.
        beginTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_layout:
                loadBonusList(false, false);
                break;
            case R.id.date_filter_layout:
                showFilterDialog();
                break;
            // Back here just finishes, without setting a result code.
            case R.id.back_layout:
                finish();
                break;
        }
    }

}
