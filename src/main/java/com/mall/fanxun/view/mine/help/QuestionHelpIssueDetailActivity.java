/*
 * Shows one help-center question: the question text comes from the "ques" intent extra, and the
 * answer body is fetched by the "id" extra and shown as HTML in a WebView. initView binds the
 * views and configures the WebView, initParams reads both extras, and loadData sends the request.
 * Only an OK response with a parsed detail and a non-empty description reaches the WebView; in
 * every other case it stays blank.
 */
package com.mall.fanxun.view.mine.help;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpIssueDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class QuestionHelpIssueDetailActivity extends BaseAppCompatActivity {

    private TextView questionTxt;
    private WebView webView;
    private String questionId;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_question_help_issue_detail_lay;
    }

    @Override
    protected void initParams() {
        questionId = getIntent().getStringExtra("id");

        String ques = getIntent().getStringExtra("ques");
        // The question text is shown straight from the intent, without waiting for the request.
        questionTxt.setText(ques);
    }

    @Override
    protected void loadData() {
        loadIssueDetail();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.app_color_2), ContextCompat.getColor(this, R.color.app_color_17), true);
        setTitleBar("问题详情", true);

        questionTxt = findViewById(R.id.question_txt);
        webView = findViewById(R.id.webview);

        // The WebView lays content out in a single column, with JavaScript off and DOM storage on.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API level 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * 加载问题详情
     */
    private void loadIssueDetail() {
        Map<String, String> tMap = new HashMap<>();
        tMap.put("questionId", questionId);
        ApiClient.getWithParams(this, "问题详情", "http://api.helpdesk.example/polystone/public/fqa/question", tMap, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logFull("问题详情返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(QuestionHelpIssueDetailActivity.this, result, false);
                // A non-OK result or a detail that fails to parse leaves the WebView empty.
                if (!resultInfo.isOK()) {
                    return;
                }
                QuestionHelpIssueDetail questionHelpIssueDetails = JsonUtils.parseObject(resultInfo.getData(), QuestionHelpIssueDetail.class);
                if (questionHelpIssueDetails == null) {
                    return;
                }
                String desc = questionHelpIssueDetails.getQuestionDesc();
                // An empty description also leaves the WebView blank; a non-empty one is passed to
                // AgentNavigator.loadHtmlWithStyle with this WebView.
                if (!ValidateUtils.isEmpty(desc)) {
                    AgentNavigator.loadHtmlWithStyle(webView, desc);
                }
            }
        });
    }

}
