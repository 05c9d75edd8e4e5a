/*
 * Fetches the FAQ questions of one type from the server, lists them, and opens a detail screen for
 * the tapped question. initParams reads the title and the type from the launching intent, initView
 * binds the list and the empty container, and loadData sends the request. The success callback
 * parses the returned list, installs an adapter and wires item clicks. The issues field keeps the
 * parsed list so that the click handler can map an adapter position back to its question.
 */
package com.mall.fanxun.view.mine.help;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QuestionHelpAdapter;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpIssue;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

import org.json.JSONObject;

/**
 * 功能描述：问题解答问题列表
 */
public class QuestionHelpIssueListActivity extends BaseAppCompatActivity {

    private LinearLayout emptyView;
    private RecyclerView recyclerView;

    /**
     * Taken from the intent extra "type"; it is -1 when the extra is absent, and then "-1" is sent
     * to the server as the questionType.
     */
    private int questionType;
    /**
     * Set by the response callback and read by the item click listener, so its indices match the
     * adapter's positions.
     */
    private List<QuestionHelpIssue> issues;

    private void loadQuestions() {
        Map<String, String> params = new HashMap<>();
        // pageNum 1 with pageSize 10000 asks for the whole list in a single page; no further pages
        // are ever requested.
        params.put("isHot", "0");
        params.put("questionType", String.valueOf(questionType));
        params.put("pageNum", "1");
        params.put("pageSize", "10000");
        ApiClient.getWithParams(this, "问题列表", "http://api.service.example/service/public/fqa/question/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.log("问题列表返回结果：" + json);
                ResultInfo result = ApiClient.parseResponse(QuestionHelpIssueListActivity.this, json, false);
                // On a failed result the method returns before touching any view, so neither the
                // list nor the empty container is shown.
                if (!result.isOK()) {
                    return;
                }
                JSONObject jo = JsonUtils.toJsonObject(result.getData());
                // A data payload that doesn't parse to a JSON object shows the empty container
                // instead of the list.
                if (jo == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                String dataString = jo.optString("list");
                issues = JsonUtils.parseArray(dataString, QuestionHelpIssue[].class);
                // An empty or missing "list" also shows the empty container, and no adapter is
                // set.
                if (ValidateUtils.isListEmpty(issues)) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                QuestionHelpAdapter mAdapter = new QuestionHelpAdapter(QuestionHelpIssueListActivity.this, issues);
                recyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes issues, the same list that was handed to the adapter.
                        QuestionHelpIssue issue = issues.get(position);
                        Intent intent = new Intent(QuestionHelpIssueListActivity.this, QuestionHelpIssueDetailActivity.class);
                        // The detail screen receives the question id under "id" and its name under
                        // "ques".
                        intent.putExtra("id", issue.getQuestionId());
                        intent.putExtra("ques", issue.getQuestionName());
                        startActivity(intent);
                    }
                });
            }
        });

    }

    @Override
    protected void initParams() {
        String title = getIntent().getStringExtra("title");
        questionType = getIntent().getIntExtra("type", -1);
        setTitleBar(title, true);
    }

    @Override
    protected void loadData() {
        loadQuestions();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_000000), ContextCompat.getColor(this, R.color.color_ffffff), true);
        emptyView = this.findViewById(R.id.empty_container);
        recyclerView = this.findViewById(R.id.question_help_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list doesn't scroll on its own inside the layout's
        // outer scrolling container, if it has one.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_issue_list;
    }
}
