/*
 * Shows a team's summary figures for a chosen month and lets the user switch between two ranking
 * lists, a member ranking and a level-2 ranking, that share one ListView, one member list and one
 * adapter. loadData fires three independent requests: the rule title, the rule text and the
 * summary. Each tab fetches its ranking, and only a non-empty result fills the shared list and
 * flips the two mode flags. Picking a month stores startDate and endDate, drops any ranking and
 * reloads the summary. Tab requests made later send the same stored range.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter.TeamMemberAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalTeamInfo;
import com.mall.fanxun.entity.TerminalTeamMember;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import picker.TimePickerView;

import org.json.JSONObject;

public class TerminalTeamChiefActivity extends BaseAppCompatActivity
        implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView totalTransactionText;
    private TextView avgTerminalText;
    /**
     * Displays the level-2 count from the summary response.
     */
    private TextView inviteLv2Text;//总监成员个数
    private TextView teamNumText;
    private LinearLayout dateLayout;
    private TextView dateText;
    private ListView listView;
    private LinearLayout lv2Tab;//总监排行
    private ImageView lv2ArrowIcon;
    private LinearLayout memberTab;
    private ImageView resetIcon;
    private TextView titleText;
    private LinearLayout resetLayout;
    private ImageView sortUpIcon;
    private ImageView sortDownIcon;
    /**
     * Bound to the action bar title view, so a non-blank title from the config request replaces
     * the action bar title.
     */
    private TextView upgradeRuleTitleText;//规则标题
    private TextView upgradeRuleText;//规则内容
    private LinearLayout upgradeRuleLayout;

    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same instance.
     */
    private List<TerminalTeamMember> members;
    private TeamMemberAdapter adapter;
    /**
     * Built lazily on the first date tap and reused afterwards, so the picker keeps its last
     * selection.
     */
    private TimePickerView datePicker;//日历
    /**
     * Empty string means no month has been picked; the requests then leave out startDate and
     * endDate entirely. Once set, it holds text produced by DateUtil.format.
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * At most one of the two mode flags is true: each successful tab load sets one and clears the
     * other, and resetList clears both. Both false means no ranking is shown.
     */
    private boolean isMemberMode = false;//成员排行
    private boolean isLv2Mode = false;//总监排行

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_team_chief;
    }

    @Override
    protected void initView() {
        setStatusBar(-2, -2, false);
        backLayout = (LinearLayout) findViewById(R.id.actionbar_back_layout);
        resetLayout = (LinearLayout) findViewById(R.id.actionbar_reset_layout);
        upgradeRuleLayout = (LinearLayout) findViewById(R.id.upgrade_rule_layout);
        sortUpIcon = (ImageView) findViewById(R.id.sort_up_icon);
        upgradeRuleText = (TextView) findViewById(R.id.upgrade_rule_text);
        upgradeRuleTitleText = (TextView) findViewById(R.id.actionbar_title_text);
        titleText = (TextView) findViewById(R.id.title_text);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        dateText = (TextView) findViewById(R.id.date_text);
        listView = (ListView) findViewById(R.id.listview);

        // The summary header lives in its own inflated layout, so its views must be looked up
        // through this inflated view rather than the activity.
        View view = getLayoutInflater().inflate(R.layout.layout_terminal_team_head, null);
        sortDownIcon = (ImageView) view.findViewById(R.id.sort_down_icon);
        lv2Tab = (LinearLayout) view.findViewById(R.id.lv2_tab);
        resetIcon = (ImageView) view.findViewById(R.id.actionbar_reset_icon);
        memberTab = (LinearLayout) view.findViewById(R.id.member_tab);
        lv2ArrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
        totalTransactionText = (TextView) view.findViewById(R.id.total_transaction_text);
        avgTerminalText = (TextView) view.findViewById(R.id.avg_terminal_text);
        inviteLv2Text = (TextView) view.findViewById(R.id.invite_lv2_text);
        teamNumText = (TextView) view.findViewById(R.id.team_num_text);
        // As a header the summary scrolls with the rows and counts as position 0 in the ListView.
        listView.addHeaderView(view);//把header放入listview第一项
    }


    @Override
    protected void initParams() {
        // Uses listView, so it depends on initView having bound it first.
        members = new ArrayList<>();
        adapter = new TeamMemberAdapter(this, members);
        listView.setAdapter(adapter);

        // A proxy level of 1 gets the first label; any other level gets the second.
        if (AgentNavigator.getUserAgent(this).getZhongduan().getProxyLevel() == 1) {
            titleText.setText("分公司");
        } else {
            titleText.setText("总监");
        }
    }

    @Override
    protected void loadData() {
        // The three requests run independently, and no one waits for another. Each updates its own
        // views when its response arrives.
        loadUpgradeRuleTitle();
        loadUpgradeRule();
        loadTeamData();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        lv2Tab.setOnClickListener(this);
        memberTab.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_layout://返回
                finish();
                break;
            case R.id.actionbar_reset_layout://重置
                // Outside both modes there is nothing to reset, so the tap is ignored.
                if (isLv2Mode || isMemberMode) {
                    resetList();
                }
                break;
            case R.id.date_layout://选择日期
                showDatePicker();
                break;
            case R.id.lv2_tab://总监排行
                // Tapping the tab that is already active does nothing. Tapping the other tab
                // fetches its list, which replaces the current one only if it comes back
                // non-empty.
                if (!isLv2Mode) {
                    loadLv2Members();
                }
                break;
            case R.id.member_tab://成员排行
                if (!isMemberMode) {
                    loadTeamMembers();
                }
                break;
        }
    }


    /**
     * 显示时间选择器
     */
    private void showDatePicker() {
        if (datePicker == null) {
            TimePickerView.Builder timePickerBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Only a month and a two-digit year are shown, while the query range covers
                    // the whole selected month.
                    String showDate = DateUtil.formatWith(date.getTime(), new SimpleDateFormat("MM/yy", Locale.CHINA));
                    dateText.setText(showDate);
                    // Passing the same date as start and end makes the range span that entire
                    // month.
                    setDateRange(date, date);
                    // A ranking loaded for the old month would now be stale, so it is dropped and
                    // the user must tap a tab again to load the new month.
                    if (isMemberMode || isLv2Mode) {//重置模式
                        resetList();
                    }
                    loadTeamData();
                }
            });
            timePickerBuilder.setTitleSize(16);
            timePickerBuilder.setContentTextSize(16);
            timePickerBuilder.setTitleText("请选择月份");
            timePickerBuilder.setTitleColor(ContextCompat.getColor(this, R.color.black_color));
            timePickerBuilder.setCancelColor(ContextCompat.getColor(this, R.color.colorPrimary));
            timePickerBuilder.setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // The flags follow the label order set below: only year and month wheels are shown.
            timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false});
            timePickerBuilder.setLabel("年", "月", "日", "时", "分", "秒");
            timePickerBuilder.setCyclic(false);
            datePicker = timePickerBuilder.build();
        }
        datePicker.show();
    }

    /**
     * 重置列表
     */
    private void resetList() {
        // Restores the header icons to their no-mode state, which both tab loads change.
        resetIcon.setVisibility(View.VISIBLE);//团队成员里展示
        lv2ArrowIcon.setVisibility(View.VISIBLE);//总监排行里展示
        sortUpIcon.setVisibility(View.GONE);
        sortDownIcon.setVisibility(View.GONE);
        // The list is emptied in place and the adapter is told, so the rows disappear right away.
        members.clear();
        adapter.notifyDataSetChanged();
        isLv2Mode = false;
        isMemberMode = false;
    }

    /**
     * 设置时间范围
     */
    private void setDateRange(Date startDate, Date endDate) {
        // Widens the picked dates to whole-month bounds. For a 30-day month, the start becomes day
        // 1 at 00:00:00 and the end becomes day 30 at 23:59:59.
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(startDate);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        String startTime = DateUtil.format(cal.getTime());
        LogUtils.log("startTime:" + startTime);

        cal.setTime(endDate);
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to get the 1–12 month passed to
        // getDaysInMonth.
        int month = cal.get(Calendar.MONTH) + 1;
        // The real last day is used, so the end bound suits 28-, 29-, 30- and 31-day months alike.
        int lastDayOfMonth = DateUtil.getDaysInMonth(year, month);
        cal.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        String endTime = DateUtil.format(cal.getTime());
        LogUtils.log("endTime:" + endTime);

        cal.setTime(new Date());

        this.startDate = startTime;
        this.endDate = endTime;
    }

    /**
     * 获取团队数据
     */
    private void loadTeamData() {
        Map<String, String> params = new HashMap<>();
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        // Unlike the tab loads, this request defines no onStart or onError here, and a failed
        // parse or a non-OK result leaves the previous figures on screen.
        ApiClient.getWithParams(this, "团队数据", "https://api.shop.example/polystone/business/v2/agent/team", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.log("团队数据返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamChiefActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                TerminalTeamInfo terminalTeamInfo = JsonUtils.fromJson(resultInfo.getData(), TerminalTeamInfo.class);
                // If the data cannot be mapped to a TerminalTeamInfo, every figure is shown as
                // zero instead of keeping old values.
                if (terminalTeamInfo == null) {
                    totalTransactionText.setText("0.00");
                    avgTerminalText.setText("0.00");
                    inviteLv2Text.setText("0");
                    teamNumText.setText("0");
                } else {
                    // The raw total is divided by 10000, so the display is in units of ten
                    // thousand. For example, 250000 becomes 25 before two-decimal formatting.
                    totalTransactionText.setText(NumberFormatter.formatDecimal(terminalTeamInfo.getTotalTransaction() / 10000.0, 2));
                    avgTerminalText.setText(NumberFormatter.formatDecimal(terminalTeamInfo.getAvgTerminalNum(), 2));
                    inviteLv2Text.setText(String.valueOf(terminalTeamInfo.getInviteLv2Num()));
                    teamNumText.setText(String.valueOf(terminalTeamInfo.getTeamNum()));
                }
            }
        });
    }

    /**
     * 获取升级规则
     */
    private void loadUpgradeRule() {
        ApiClient.getWithParams(this, "升级规则", "https://api.shop.example/polystone/business/agent/upgrade/desc", null, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // Dismisses any loading dialog that is showing when the response arrives.
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.log("升级规则返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamChiefActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                String description = resultInfo.getData();
                // A blank description keeps the rule section at whatever visibility the layout
                // gives it. It is made visible only when there is text.
                if (!ValidateUtils.isBlank(description)) {
                    upgradeRuleLayout.setVisibility(View.VISIBLE);
                    upgradeRuleText.setText(description);
                }
            }
        });
    }

    /**
     * 获取升级规则标题
     */
    private void loadUpgradeRuleTitle() {
        Map<String, String> params = new HashMap<>();
        // Asks the shared config endpoint for the single entry holding the rule title.
        params.put("key", "com.blitz.rule.title");
        ApiClient.getWithParams(this, "升级规则标题", "https://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("升级规则标题返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamChiefActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                String title = resultInfo.getData();
                // A blank or missing title leaves the existing action bar title unchanged.
                if (!ValidateUtils.isBlank(title)) {
                    upgradeRuleTitleText.setText(title);
                }
            }
        });
    }

    /**
     * 获取团队成员列表
     */
    private void loadTeamMembers() {
        Map<String, String> params = new HashMap<>();
        // Page 1 with a very large page size fetches the whole ranking in one request, with no
        // paging.
        params.put("pageNum", "1");
        params.put("pageSize", "100000");
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        ApiClient.getWithParams(this, "团队成员列表", "https://api.shop.example/polystone/business/agent/v2/team/member/trade", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.log("团队成员列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamChiefActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                try {
                    // The response data is an object whose "list" field holds the member array. If
                    // "list" is missing, optString yields an empty string for parseArray.
                    JSONObject jsonObject = new JSONObject(resultInfo.getData());
                    String appJsonString = jsonObject.optString("list");
                    List<TerminalTeamMember> memberList = JsonUtils.parseArray(appJsonString, TerminalTeamMember[].class);
                    // An empty result only shows a toast. The current list, icons and mode flags
                    // stay as they were, so an earlier ranking remains visible.
                    if (ValidateUtils.isListEmpty(memberList)) {
                        ToastUtils.showShortToast(TerminalTeamChiefActivity.this, "暂无数据");
                        return;
                    }
                    // The mode flags and icons change only after a non-empty list has been parsed,
                    // so a failed or empty fetch never half-switches the screen.
                    members.clear();
                    members.addAll(memberList);
                    // View type 0 selects the adapter's member-ranking row layout; the level-2
                    // ranking uses 1.
                    adapter.setViewType(0);
                    sortUpIcon.setVisibility(View.VISIBLE);
                    sortDownIcon.setVisibility(View.VISIBLE);
                    isMemberMode = true;
                    isLv2Mode = false;
                    // In member mode the reset icon stays visible and the level-2 arrow is hidden;
                    // the level-2 path does the reverse.
                    resetIcon.setVisibility(View.VISIBLE);
                    lv2ArrowIcon.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // Unlike the summary and rule requests, each ranking request shows a blocking
                // loading dialog while it runs.
                showLoadingDialog();
            }
        });
    }

    /**
     * 获取总监排行
     */
    private void loadLv2Members() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        // Same single-page fetch as the member ranking, with the same month range when one is set.
        params.put("pageSize", "100000");
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        ApiClient.getWithParams(this, "总监成员列表", "https://api.shop.example/polystone/business/agent/invite/lv2/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.log("总监成员列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalTeamChiefActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo.getData());
                    String appJsonString = jsonObject.optString("list");
                    List<TerminalTeamMember> memberList = JsonUtils.parseArray(appJsonString, TerminalTeamMember[].class);
                    if (ValidateUtils.isListEmpty(memberList)) {
                        ToastUtils.showShortToast(TerminalTeamChiefActivity.this, "暂无数据");
                        return;
                    }
                    members.clear();
                    members.addAll(memberList);
                    // View type 1 selects the adapter's level-2 row layout, which replaces the
                    // member layout for the shared list.
                    adapter.setViewType(1);
                    sortUpIcon.setVisibility(View.VISIBLE);
                    sortDownIcon.setVisibility(View.VISIBLE);
                    isMemberMode = false;
                    isLv2Mode = true;
                    // In level-2 mode the reset icon is hidden and the arrow is shown, the mirror
                    // of member mode.
                    resetIcon.setVisibility(View.GONE);
                    lv2ArrowIcon.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A failed level-2 request closes the dialog and leaves the current list and mode
                // untouched.
                dismissLoadingDialog();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

}
