/*
 * Shows a team partner screen whose header holds team totals, with an optional team member list
 * below it and an upgrade rule text with its title, all fetched by GET through ApiClient. loadData
 * starts three separate requests, for the rule title, the rule text and the team totals. The
 * member list is fetched only when the query button is tapped while no members are shown, and the
 * same button clears them once they are. Picking a month sets startDate and endDate to that whole
 * month, clears any shown members and reloads the totals. hasMemberData ties together the query
 * button icon, the expand icon and the list contents.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter.TeamMemberAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.DateUtil;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalTeamInfo;
import com.mall.fanxun.entity.TerminalTeamMember;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import picker.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 团队合伙人
 */
public class TerminalTeamPartnerActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout queryLayout;
    private LinearLayout upgradeRuleLayout;
    private ImageView queryIcon;
    private TextView upgradeRuleText;
    private TextView upgradeRuleTitleText;
    private LinearLayout dateSelectLayout;
    private TextView dateText;
    private ListView memberListView;
    private ImageView expandIcon;
    private TextView totalAmountText;
    private TextView avgTerminalText;
    private TextView directInviteText;
    private TextView teamNumText;
    /**
     * Shared with teamMemberAdapter, so it is cleared and refilled in place rather than replaced,
     * which keeps the adapter pointing at the same list.
     */
    private List<TerminalTeamMember> teamMembers;
    private TeamMemberAdapter teamMemberAdapter;
    /**
     * An empty string means no date filter; both dates stay empty until setDateRange runs after a
     * month is picked.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * True only after a non-empty member list has loaded; onClick reads it to decide whether the
     * query button loads members or clears them.
     */
    private boolean hasMemberData = false;
    /**
     * Built once on the first month pick and reused afterwards.
     */
    private TimePickerView timePicker;

    @Override
    protected void initParams() {
        // memberListView must already have been found by initView before this runs, or setAdapter
        // would be called on null.
        teamMembers = new ArrayList<>();
        teamMemberAdapter = new TeamMemberAdapter(this, teamMembers);
        memberListView.setAdapter(teamMemberAdapter);
    }

    @Override
    protected void loadData() {
        // The three requests are independent and may finish in any order; each one updates only
        // its own views.
        loadUpgradeRuleTitle();
        loadUpgradeRule(); // 升级规则
        loadTeamData(); // 团队数据
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this); // 返回
        queryLayout.setOnClickListener(this); // 查询
        dateSelectLayout.setOnClickListener(this); // 查询日期选择
    }

    @Override
    protected void initView() {
        setStatusBar(-2, -2, false); // 设置状态栏
        backLayout = findViewById(R.id.back_layout);
        queryLayout = findViewById(R.id.query_layout);
        upgradeRuleLayout = findViewById(R.id.upgrade_layout);
        queryIcon = findViewById(R.id.query_icon);
        upgradeRuleText = findViewById(R.id.upgrade_rule);
        upgradeRuleTitleText = findViewById(R.id.upgrade_title);
        dateSelectLayout = findViewById(R.id.date_layout);
        dateText = findViewById(R.id.date_text);
        memberListView = findViewById(R.id.member_list);
        LayoutInflater layoutInflater = getLayoutInflater();
        // The header is inflated without a parent and attached to the list below, so it scrolls
        // with the members and holds the totals views looked up next.
        View headerView = layoutInflater.inflate(R.layout.team_header, null);
        expandIcon = headerView.findViewById(R.id.expand_icon);
        totalAmountText = headerView.findViewById(R.id.amount_text);
        avgTerminalText = headerView.findViewById(R.id.avg_terminal);
        directInviteText = headerView.findViewById(R.id.direct_invite);
        teamNumText = headerView.findViewById(R.id.team_num);
        memberListView.addHeaderView(headerView);
    }

    /**
     * 选择月份
     */
    private void showMonthPicker() {
        // Only the first call builds the picker; later calls show the same instance again.
        if (timePicker == null) {
            // 时间选择器
            TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, View v) { //选中事件回调
                    // The selected date is shown as a two-digit month, a slash and a two-digit
                    // year.
                    String selectedDate = DateUtil.formatWith(date.getTime(), new SimpleDateFormat("MM/yy", Locale.CHINA));
                    dateText.setText(selectedDate);
                    // The same date is passed as both ends, so the range spans the whole picked
                    // month.
                    setDateRange(date, date);
                    // Shown members belong to the previous range, so they are dropped rather than
                    // left beside the new totals.
                    if (hasMemberData) {
                        clearMembers();
                    }
                    // Only the totals reload here; members for the new month need another tap on
                    // the query button.
                    loadTeamData(); // 团队数据（根据时间）
                }

            });
            // 设置标题内容大小
            builder.setTitleSize(16);
            // 设置条目内容字体大小
            builder.setContentTextSize(16);
            //标题文字
            builder.setTitleText("请选择月份");
            // 设置分割线的颜色
            builder.setDividerColor(ContextCompat.getColor(this, R.color.select_title_line_color));
            // 取消按钮文字颜色
            builder.setCancelColor(ContextCompat.getColor(this, R.color.text_color_title_01));
            // 确定按钮文字颜色
            builder.setSubmitColor(ContextCompat.getColor(this, R.color.text_color_title_01));
            // 只显示年、月
            builder.setType(new boolean[]{true, true, false, false, false, false});
            // 年月日时分秒的单位文字
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            // 是否使用循环支持
            builder.setCyclic(false);
            // 时间选择器
            timePicker = builder.build();
        }
        timePicker.show();
    }

    /**
     * 清除团队相关数据
     */
    private void clearMembers() {
        // Undoes everything a successful member load set: the list is emptied, the button shows
        // the query icon again and the expand icon is hidden.
        teamMembers.clear();
        teamMemberAdapter.notifyDataSetChanged();
        hasMemberData = false;
        queryIcon.setBackgroundResource(R.drawable.member_query_selector);
        expandIcon.setVisibility(View.GONE);
    }

    /**
     * 团队数据
     */
    private void loadTeamData() {
        Map<String, String> params = new HashMap<>();
        // Before any month is picked, no date parameters are sent at all.
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        String url = "https://api.payment-platform.example/polystone/business/v2/agent/team";
        ApiClient.getWithParams(this, "团队数据", url, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.log("团队数据返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamPartnerActivity.this, result, false);
                // On a failed result the header keeps whatever it showed before.
                if (!resultInfo.isOK()) {
                    return;
                }
                TerminalTeamInfo teamInfo = JsonUtils.fromJson(resultInfo.getData(), TerminalTeamInfo.class);
                // A missing or unparsable data object shows zero placeholders instead of the old
                // values.
                if (teamInfo == null) {
                    totalAmountText.setText("0.00");
                    avgTerminalText.setText("0.00");
                    directInviteText.setText("0");
                    teamNumText.setText("0");
                    return;
                }
                // The raw total is divided by 10000 before formatting, so a total of 1234500
                // becomes 123.45.
                totalAmountText.setText(NumberFormatter.formatDecimal(teamInfo.getTotalTransaction()/10000.00D, 2)); // 总流水
                avgTerminalText.setText(NumberFormatter.formatDecimal(teamInfo.getAvgTerminalNum(), 2)); // 户均终端
                directInviteText.setText(String.valueOf(teamInfo.getDirectInviteNum())); // 直邀人数
                teamNumText.setText(String.valueOf(teamInfo.getTeamNum())); // 团队人数
            }

        });
    }

    /**
     * 团队成员
     */
    private void loadTeamMembers() {
        Map<String, String> params = new HashMap<>();
        // Page 1 with a page size of 100000 asks for the whole member list in one request; there
        // is no paging here.
        params.put("pageNum", "1");
        params.put("pageSize", "100000");
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        String url = "https://api.payment-platform.example/polystone/business/agent/v2/team/member/trade";
        ApiClient.getWithParams(this, "团队成员列表", url, params, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The dialog opened here is closed in both onSuccess and onError.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.log("团队成员列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamPartnerActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                try {
                    // The data is an object whose "list" field holds the member array; optString
                    // gives an empty string when that field is absent, and bad JSON throws into
                    // the catch below.
                    JSONObject jsonObject = new JSONObject(resultInfo.getData());
                    String listStr = jsonObject.optString("list");
                    List<TerminalTeamMember> members = JsonUtils.parseArray(listStr, TerminalTeamMember[].class);
                    // With no members a toast is shown and the state is left as it was, so
                    // hasMemberData stays false and the button still loads.
                    if (ValidateUtils.isListEmpty(members)) {
                        ToastUtils.showShortToast(TerminalTeamPartnerActivity.this, "暂无数据");
                        return;
                    }
                    // The list is refilled in place so the adapter sees the new members.
                    teamMembers.clear();
                    teamMembers.addAll(members);
                    teamMemberAdapter.setViewType(0);
                    // From here on the query button acts as a clear button until clearMembers
                    // runs.
                    hasMemberData = true;
                    queryIcon.setBackgroundResource(R.drawable.member_clear_selector);
                    expandIcon.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

        });
    }

    /**
     * 升级规则
     */
    private void loadUpgradeRule() {
        // A null map sends the request without query parameters.
        Map<String, String> params = null;
        String url = "https://api.payment-platform.example/polystone/business/agent/upgrade/desc";
        ApiClient.getWithParams(this, "升级规则", url, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.log("升级规则返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamPartnerActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                String data = resultInfo.getData();
                // The rule layout is shown only when the rule text is non-blank; otherwise it
                // keeps its layout visibility.
                if (!ValidateUtils.isBlank(data)) {
                    upgradeRuleLayout.setVisibility(View.VISIBLE);
                    upgradeRuleText.setText(data);
                }
            }

        });
    }

    /**
     * 升级规则标题
     */
    private void loadUpgradeRuleTitle() {
        Map<String, String> params = new HashMap<>();
        // Asks the shared config endpoint for the value stored under this key.
        params.put("key", "com.blitz.rule.title");
        String url = "https://api.payment-platform.example/polystone/public/h5/config";
        ApiClient.getWithParams(this, "升级规则标题", url, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("升级规则标题返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamPartnerActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                String data = resultInfo.getData();
                // A blank value leaves the title as it was.
                if (!ValidateUtils.isBlank(data)) {
                    upgradeRuleTitleText.setText(data);
                }
            }

        });
    }

    /**
     * 设置查询日期
     */
    private void setDateRange(Date startTime, Date endTime) {
        // The start is moved to day 1 at 00:00:00 of its month; the end is moved to the last day
        // of its month at 23:59:59.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(startTime);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String queryStartTime = DateUtil.format(calendar.getTime());
        LogUtils.log("startTime:" + queryStartTime);
        calendar.setTime(endTime);
        // Calendar.MONTH counts from 0, hence the +1; for a 30-day month the range runs from day 1
        // 00:00:00 to day 30 23:59:59.
        int lastDay = DateUtil.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        calendar.set(Calendar.DATE, lastDay);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String queryEndTime = DateUtil.format(calendar.getTime());
        LogUtils.log("endTime:" + queryEndTime);
        calendar.setTime(new Date());
        // The fields change only after both strings are built, and the next loadTeamData or
        // loadTeamMembers call picks them up.
        startDate = queryStartTime;
        endDate = queryEndTime;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish(); // 结束当前Activity
                break;
            case R.id.query_layout:
                // The query button works as a toggle, clearing members when they are shown and
                // loading them otherwise.
                if (hasMemberData) {
                    clearMembers();
                } else {
                    loadTeamMembers();
                }
                break;
            case R.id.date_layout:
                showMonthPicker();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sdb_team_partner;
    }
    
}
