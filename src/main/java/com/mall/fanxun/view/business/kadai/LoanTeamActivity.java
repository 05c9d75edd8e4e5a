/*
 * Shows the user's loan team figures: counts in a list header, a member list that expands on
 * demand, and, for levels other than 3, upgrade rule text. startDate and endDate hold an optional
 * month-range filter, and empty strings mean no filter. Both the stats request and the member
 * request send the dates only when they are set. The filter flow runs showDateFilterDialog, then
 * the start picker, then the end picker. setDateRange then stores full-day bounds, collapses the
 * list and reloads the stats. onResume reads the agent level on every return and fetches the
 * upgrade title and rule from the config endpoint.
 */
package com.mall.fanxun.view.business.kadai;

import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanTeamInfo;
import com.mall.fanxun.entity.LoanTeamMember;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapter.LoanTeamAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import picker.TimePickerView;

import org.json.JSONObject;

/**
 * 借贷我的团队页面
 */
public class LoanTeamActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout, toggleLayout, upgradeLayout;
    private ImageView toggleIcon, expandArrow;
    private TextView levelView, upgradeRuleView, upgradeTitleView;
    /**
     * These four counters live in the list header inflated in initView, not in the activity
     * layout.
     */
    private TextView orderCountView, teamCountView, partnerCountView, probationCountView;

    private LinearLayout dateFilterLayout;
    private TextView dateText;

    private ListView memberListView;
    /**
     * Shared with memberAdapter and changed in place, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<LoanTeamMember> members;
    private LoanTeamAdapter memberAdapter;

    /**
     * The start picker is cached; the end picker is rebuilt each time because its callback
     * captures the chosen start date.
     */
    private TimePickerView timePicker;
    /**
     * Always set together by setDateRange, or cleared together by the 全部 option.
     */
    private String startDate = "", endDate = "";
    /**
     * Set true only after a member load that returned data, and reset by clearMembers.
     */
    private boolean expanded = false;  //当前成员列表是否展开

    @Override
    protected void initView() {
        setStatusBar(-2, -2, false);
        backLayout = findViewById(R.id.ll_back_layout);
        toggleLayout = findViewById(R.id.ll_my_team_toggle);
        upgradeLayout = findViewById(R.id.ll_my_team_upgrade_layout);
        toggleIcon = findViewById(R.id.iv_my_team_toggle);
        levelView = findViewById(R.id.tv_quantity_level);
        upgradeRuleView = findViewById(R.id.tv_my_team_upgrade_content);
        upgradeTitleView = findViewById(R.id.tv_my_team_upgrade_tips);
        dateFilterLayout = findViewById(R.id.ll_combine_filter_layout);
        dateText = findViewById(R.id.tv_combine_date);
        memberListView = findViewById(R.id.lv_my_team_member);
        // Inflated without a parent; the ListView supplies layout params when the header is added.
        View header = getLayoutInflater().inflate(R.layout.my_team_header_item, null);
        expandArrow = header.findViewById(R.id.item_my_team_arrow);
        orderCountView = header.findViewById(R.id.tv_quantity_profile);  //业务笔数
        teamCountView = header.findViewById(R.id.tv_quantity_team);  //我的团队
        partnerCountView = header.findViewById(R.id.tv_quantity_partner);  //合伙人数量
        probationCountView = header.findViewById(R.id.tv_quantity_month);  //试用期数量
        // Before API 19 a header must be added before setAdapter, which this class calls in
        // initParams.
        memberListView.addHeaderView(header);
    }

    @Override
    protected void initParams() {
        members = new ArrayList<>();
        memberAdapter = new LoanTeamAdapter(this, members);
        memberListView.setAdapter(memberAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_team_activity;
    }

    @Override
    protected void loadData() {
        // Only the counters load up front; members are fetched on the first expand.
        loadTeamStats();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        toggleLayout.setOnClickListener(this);
        dateFilterLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_layout:
                finish();
                break;
            case R.id.ll_my_team_toggle:
                // Collapsing just empties the local list; each expand fetches again with the
                // current date range.
                if (expanded) {
                    clearMembers();
                } else {
                    loadTeamMembers();
                }
                break;
            case R.id.ll_combine_filter_layout:
                showDateFilterDialog();
                break;
        }
    }

    /**
     * 显示开始月份选择器
     */
    private void showStartDatePicker() {
        if (null == timePicker) {
            // Picking a start month leads straight into the end picker, which holds that start
            // until it is confirmed.
            TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    showEndDatePicker(date);
                }
            });
            builder.setContentTextSize(16);
            builder.setTitleSize(16);
            builder.setTitleText("选择开始月份");
            builder.setTitleBgColor(ContextCompat.getColor(this, R.color.picker_title_bg_color));
            builder.setCancelColor(ContextCompat.getColor(this, R.color.colorDark));
            builder.setSubmitColor(ContextCompat.getColor(this, R.color.colorDark));
            // Only the first two flags are true, so only the year and month columns appear.
            builder.setType(new boolean[]{true, true, false, false, false, false});
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            builder.isCenterLabel(false);
            timePicker = builder.build();
        }
        timePicker.show();
    }

    private void showEndDatePicker(final Date startDate) {
        TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // An end month before the start month is rejected, leaving the label, range and
                // data unchanged.
                if (startDate.after(date)) {
                    ToastUtils.showShortToast(LoanTeamActivity.this, "请选择正确的月份");
                    return;
                }
                // Both ends are formatted as MM/yy. A single-month range shows one label;
                // otherwise the label reads start-end.
                SimpleDateFormat palmFormat = new SimpleDateFormat("MM/yy", Locale.CHINA);
                String fromDate = DateUtil.formatWith(startDate.getTime(), palmFormat);
                String toDate = DateUtil.formatWith(date.getTime(), palmFormat);
                if (TextUtils.equals(fromDate, toDate)) {
                    dateText.setText(fromDate);
                } else {
                    dateText.setText(fromDate + "-" + toDate);
                }
                setDateRange(startDate, date);
                // An open member list belongs to the old range, so it is collapsed; the user
                // re-expands it to fetch members for the new range.
                if (expanded) {
                    clearMembers();
                }
                loadTeamStats();
            }
        });
        builder.setContentTextSize(16);
        builder.setTitleSize(16);
        builder.setTitleText("选择结束月份");
        builder.setTitleBgColor(ContextCompat.getColor(this, R.color.picker_title_bg_color));
        builder.setCancelColor(ContextCompat.getColor(this, R.color.colorDark));
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.colorDark));
        builder.setType(new boolean[]{true, true, false, false, false, false});
        builder.setLabel("年", "月", "日", "时", "分", "秒");
        builder.isCenterLabel(false);
        TimePickerView timePicker = builder.build();
        timePicker.show();
    }

    /**
     * Resets everything an expand changed: the list contents, the flag, the toggle icon and the
     * header arrow.
     */
    private void clearMembers() {
        members.clear();
        memberAdapter.notifyDataSetChanged();
        expanded = false;
        toggleIcon.setBackgroundResource(R.drawable.drop_down_arrow);
        expandArrow.setVisibility(View.GONE);
    }

    /**
     * 从服务器获取团队数量统计数据
     */
    private void loadTeamStats() {
        Map<String, String> params = new HashMap<>();
        // Empty means no filter, so the key is left out and the server gets the unfiltered query.
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        ApiClient.getWithParams(this, "团队数据", "https://api.shop.example/polystone/business/loan/team", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        String result = response.body();
                        LogUtils.logInfo("团队数据返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(LoanTeamActivity.this, result, false);
                        // On any failure, the counters keep their previous values.
                        if (!resultInfo.isOK()) {
                            return;
                        }
                        // Counters are written only when the data parses into a LoanTeamInfo; a
                        // null result leaves them unchanged.
                        LoanTeamInfo info = JsonUtils.parseObject(resultInfo.getData(), LoanTeamInfo.class);
                        if (null == info) {
                            return;
                        }
                        orderCountView.setText(String.valueOf(info.getOrderCount()));
                        teamCountView.setText(String.valueOf(info.getTeamCount()));
                        partnerCountView.setText(String.valueOf(info.getPartnerCount()));
                        probationCountView.setText(String.valueOf(info.getProbationCount()));
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                });
    }

    private void loadTeamMembers() {
        Map<String, String> params = new HashMap<>();
        // Page 1 with a page size of 100000 fetches the whole list in one request; there is no
        // paging.
        params.put("pageNum", "1");
        params.put("pageSize", "100000");
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        ApiClient.getWithParams(this, "团队成员列表", "https://api.shop.example/polystone/business/loan/team/member/trade", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        String result = response.body();
                        LogUtils.logInfo("团队成员列表返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(LoanTeamActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            return;
                        }
                        try {
                            JSONObject jObject = new JSONObject(resultInfo.getData());
                            // optString yields an empty string when list is absent, and the empty
                            // check below then treats the result as no data.
                            String ds = jObject.optString("list");
                            List<LoanTeamMember> list = JsonUtils.parseList(ds, LoanTeamMember[].class);
                            // With no members the view stays collapsed, and the next tap tries
                            // again.
                            if (ValidateUtils.isListEmpty(list)) {
                                ToastUtils.showShortToast(LoanTeamActivity.this, "暂无数据");
                                return;
                            }
                            members.clear();
                            members.addAll(list);
                            memberAdapter.notifyDataSetChanged();
                            // The expanded state and icons change only after real data is shown,
                            // so a failed load still reads as collapsed.
                            expanded = true;
                            toggleIcon.setBackgroundResource(R.drawable.drop_up_arrow);
                            expandArrow.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            // The catch covers malformed JSON in the data field, which leaves the
                            // list collapsed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                });
    }

    /**
     * 根据所选的起止月份设置查询的开始和结束时间
     */
    private void setDateRange(Date from, Date to) {
        Calendar nowWithTime = Calendar.getInstance(Locale.CHINESE);
        // The start bound is the first day of the start month at 00:00:00.
        nowWithTime.setTime(from);
        nowWithTime.set(Calendar.DATE, 1);
        nowWithTime.set(Calendar.HOUR_OF_DAY, 0);
        nowWithTime.set(Calendar.MINUTE, 0);
        nowWithTime.set(Calendar.SECOND, 0);
        String startTime = DateUtil.format(nowWithTime.getTime());
        LogUtils.log("startTime:" + startTime);

        nowWithTime.setTime(to);
        // The end bound is the last day of the end month at 23:59:59. Calendar.MONTH 1 (February)
        // is passed as 2.
        int maxMonthDay = DateUtil.getDaysInMonth(nowWithTime.get(Calendar.YEAR), nowWithTime.get(Calendar.MONTH) + 1);  //month数字从0开始，需要+1
        nowWithTime.set(Calendar.DATE, maxMonthDay);
        nowWithTime.set(Calendar.HOUR_OF_DAY, 23);
        nowWithTime.set(Calendar.MINUTE, 59);
        nowWithTime.set(Calendar.SECOND, 59);
        String endTime = DateUtil.format(nowWithTime.getTime());
        LogUtils.log("endTime:" + endTime);
        nowWithTime.setTime(new Date());

        // The fields are assigned only after both bounds are formatted, so they always change
        // together.
        this.startDate = startTime;
        this.endDate = endTime;
    }

    private void showDateFilterDialog() {
        // With no filter shown, there is nothing to clear, so the flow goes straight to month
        // selection.
        if (TextUtils.equals(dateText.getText().toString().trim(), "")) {
            showStartDatePicker();
            return;
        }
        final String[] items = new String[]{"全部", "选择月份"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        // -1 means no item is preselected, so both options stay tappable every time.
        new AlertDialog.Builder(this).setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        // 全部 clears the label and both bounds, so later requests omit the date
                        // keys.
                        dateText.setText("");
                        startDate = "";
                        endDate = "";
                        if (expanded) {
                            clearMembers();
                        }
                        loadTeamStats();
                        break;
                    case 1:
                        showStartDatePicker();
                        break;
                }
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a level change made elsewhere shows when the user returns.
        int level = AgentNavigator.getUserAgent(this).getDaikuan().getProxyLevel();
        // Level 3 shows 合伙人 and hides the upgrade box; every other level shows 实习生 and fetches the
        // upgrade texts.
        if (level == 3) {
            levelView.setText("合伙人");
            upgradeLayout.setVisibility(View.GONE);
        } else {
            levelView.setText("实习生");
            loadUpgradeTitle();
            loadUpgradeRule();
        }
    }

    private void loadUpgradeTitle() {
        Map<String, String> params = new HashMap<>();
        // The title and the rule come from the same config endpoint, selected by this key.
        params.put("key", "com.blitz.rule.title");
        ApiClient.getWithParams(this, "升级规则标题", "https://api.shop.example/polystone/public/h5/config", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        String result = response.body();
                        LogUtils.logInfo("升级规则标题返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(LoanTeamActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            return;
                        }
                        // The data field is the raw config string; a blank value leaves the title
                        // as it is.
                        String title = resultInfo.getData();
                        if (!ValidateUtils.isBlank(title)) {
                            upgradeTitleView.setText(title);
                        }
                    }
                });
    }

    private void loadUpgradeRule() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.loan.up.level.rule");
        ApiClient.getWithParams(this, "升级规则", "https://api.shop.example/polystone/public/h5/config", params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        String result = response.body();
                        LogUtils.logInfo("升级规则返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(LoanTeamActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            return;
                        }
                        String rule = resultInfo.getData();
                        // A blank rule hides the upgrade box. Otherwise the rule is rendered as
                        // HTML with a blue 去升级>> link appended, and a tap anywhere on the text
                        // opens the agent application.
                        if (!ValidateUtils.isBlank(rule)) {
                            upgradeLayout.setVisibility(View.VISIBLE);
                            Spanned spanned = Html.fromHtml(rule + "<font color='#4387f0'>&emsp;去升级>></font>");
                            upgradeRuleView.setText(spanned);
                            upgradeRuleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AgentNavigator.startAgentApply(LoanTeamActivity.this);
                                }
                            });
                        } else {
                            upgradeLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
