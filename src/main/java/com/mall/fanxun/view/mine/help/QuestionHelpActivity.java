/*
 * Help screen. It greets the user with their WeChat nickname and a time-of-day phrase. It also
 * fetches a page of up to 13 hot questions and lists them. A tap on a question opens its detail
 * screen with its id and name. The fixed rows handle the other routes: a confirmed phone call to
 * the business number, an ask screen, a payment FAQ screen, and two categorised issue lists. The
 * issues field is shared between the load callback, which fills it, and the item click listener,
 * which reads it by position.
 */
package com.mall.fanxun.view.mine.help;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QuestionHelpAdapter;
import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpIssue;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserWeixin;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

import org.json.JSONObject;

import transform.CircleTransform;

import dialog.AlertDialogBuilder;

/**
 * 问题帮助界面
 */
public class QuestionHelpActivity extends BaseAppCompatActivity implements View.OnClickListener{
    private RelativeLayout phoneLayout;
    private RelativeLayout askLayout;
    private LinearLayout paymentLayout;
    private LinearLayout pointsLayout;
    private LinearLayout logisticsLayout;
    private RecyclerView issueList;

    private ImageView avatarView;
    private TextView greetingText;

    /**
     * Replaced on every successful load. Click handling reads from it by position, so it must
     * match the list given to the adapter.
     */
    private List<QuestionHelpIssue> issues;

    @Override
    protected int getLayoutId() {
        return R.layout.question_help_list;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.c_white), ContextCompat.getColor(this, R.color.c_333333), true);
        setTitleBar("问题帮助", true);

        this.avatarView = (ImageView) findViewById(R.id.iv_avatar);
        this.greetingText = (TextView) findViewById(R.id.tv_question_help_greeting);
        this.phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        this.askLayout = (RelativeLayout) findViewById(R.id.rl_ask);
        this.paymentLayout = (LinearLayout) findViewById(R.id.ll_payment);
        this.pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
        this.logisticsLayout = (LinearLayout) findViewById(R.id.ll_logistics);
        this.issueList = (RecyclerView) findViewById(R.id.recycler_view_question);

        issueList.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the RecyclerView's own nested scrolling, so it does not take part in nested
        // scroll handling with a scrolling parent.
        issueList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initParams() {
        // Relies on avatarView and greetingText having been bound in initView. With no WeChat
        // user, name stays empty and no avatar is loaded, so only the greeting is shown. A
        // nickname of Li at 14:00 gives Li，下午好.
        UserWeixin userWeixin = AgentNavigator.getUserWeixin(this);
        String name = "";
        if (userWeixin != null) {
            name = userWeixin.getNickName() + "，";
            ImageLoader.with(this)
                    .load(userWeixin.getPhoto())
                    .transform(new CircleTransform(this))
                    .into(avatarView);
        }
        String greeting = name + getGreeting();
        greetingText.setText(greeting);
    }

    /**
     * Uses the device's local 24-hour clock. Hours 0–11 give 上午好, 12–17 give 下午好, and 18–23 give
     * 晚上好; hour 17 still counts as afternoon and hour 18 as evening.
     */
    private String getGreeting() {
       int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
       if (hour < 12) {
           return "上午好";
       }
       if (hour < 18) {
           return "下午好";
       }
       return "晚上好";
    }

    @Override
    protected void loadData() {
        loadIssues();
    }

    /**
     * Fetches only the first page of at most 13 entries, with isHot 1 and questionType -1 sent as
     * fixed strings.
     */
    private void loadIssues() {
        Map<String, String> params = new HashMap<>();
        params.put("isHot", "1");
        params.put("questionType", "-1");
        params.put("pageNum", "1");
        params.put("pageSize", "13");

        // This listener overrides only parser, so this class shows no progress indicator and has
        // no error handling of its own.
        ApiClient.getWithParams(this, "问题列表", "https://api.shop.example/polystone/public/fqa/question/list", params, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.log("问题列表返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(QuestionHelpActivity.this, result, false);

                if (!resultInfo.isOK()) {
                    return;
                }

                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                // A data field that is not a JSON object yields null here, and the list is left
                // without an adapter.
                if (jsonObject == null) {
                    return;
                }

                String json = jsonObject.optString("list");
                // Assigned to the field before the adapter is built, so clicks index the same list
                // the adapter displays.
                issues = JsonUtils.parseArray(json, QuestionHelpIssue[].class);
                if (ValidateUtils.isListEmpty(issues)) {
                    return;
                }

                final QuestionHelpAdapter adapter = new QuestionHelpAdapter(QuestionHelpActivity.this, issues);

                issueList.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        QuestionHelpIssue issue = issues.get(position);
                        Intent intent = new Intent(QuestionHelpActivity.this, QuestionHelpIssueDetailActivity.class);
                        // The detail screen receives the question's id under id and its name under
                        // ques.
                        intent.putExtra("id", issue.getQuestionId());
                        intent.putExtra("ques", issue.getQuestionName());
                        startActivity(intent);
                    }
                });
            }

        });
    }

    @Override
    protected void initListener() {
        // All five rows share this activity's onClick, which dispatches on the view id.
        phoneLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
        logisticsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // 拨打电话
            case R.id.rl_phone: {
                // The number comes from a string resource, and the call is placed only if the user
                // confirms the dialog.
                final String phone = getResources().getString(R.string.business_phone);
                new AlertDialogBuilder(QuestionHelpActivity.this)
                        .setMessage("是否拨打电话\n\n" + phone, true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CallUtils.callPhone(QuestionHelpActivity.this, phone);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
                break;
            }
            // 我要提问
            case R.id.rl_ask: {
                startActivity(new Intent(this, QuestionHelpAskActivity.class));
                break;
            }
            // 支付常见问题
            case R.id.ll_payment: {
                startActivity(new Intent(this, QuestionHelpPaymentActivity.class));
                break;
            }
            // 积分换购
            case R.id.ll_points: {
                // Both category rows reuse openIssueList, differing only in title and the integer
                // type, 4 here and 5 below.
                openIssueList("积分换购", 4);
                break;
            }
            // 物流与售后
            case R.id.ll_logistics: {
                openIssueList("物流与售后", 5);
                break;
            }
        }
    }

    /**
     * The list screen receives the category's display title under title and its numeric type under
     * type.
     */
    private void openIssueList(String title, int type) {
        Intent intent = new Intent(this, QuestionHelpIssueListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
