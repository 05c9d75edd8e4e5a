/*
 * Shows a list of help questions fetched from the server and opens a detail screen when a row is
 * tapped. initViews binds the loading view, the retry view and the list; loadData and taps on the
 * retry view both call loadQuestions. loadQuestions requests every question in a single page and
 * shows the loading view while the request is in progress. On success the response data is parsed
 * into QuestionHelpIssue objects that fill the RecyclerView through a new adapter. Tapping a row
 * starts the detail activity with that question's id and name.
 */
package app.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.callback.StringRequestListener;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpIssue;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.mine.help.QuestionHelpIssueDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ValidateUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.ApiClient;

import response.HttpResponse;
import app.net.request.HttpRequest;

import listener.OnItemClickListener;

import org.json.JSONObject;

import app.adapter.QuestionHelpAdapter;

import base.BaseFragment;

//问题解答Fragment
public class QuestionHelpFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout loadingView, retryView;
    private RecyclerView questionList;

    /**
     * Stores type under the "type" key of the arguments, which onCreate reads back.
     */
    public static QuestionHelpFragment newInstance(int type) {
        QuestionHelpFragment fragment = new QuestionHelpFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance, so
        // creating it any other way fails here.
        getArguments().getInt("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_question;
    }

    @Override
    protected void loadData() {
        loadQuestions();
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);
    }

    @Override
    protected void initViews( View view) {
        loadingView = view.findViewById(R.id.loading_view);
        retryView = view.findViewById(R.id.retry_view);
        questionList = view.findViewById(R.id.question_list);
        // The list gets its layout manager here, but its adapter is only set once data arrives.
        questionList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.retry_view:
                loadQuestions();
                break;
        }
    }

    //加载问题列表
    private void loadQuestions() {
        Map<String, String> params = new HashMap<>();
        params.put("isHot", "0");
        params.put("pageNum", "1");
        // Page 1 with a page size of 10000 fetches the whole list in one request. All values are
        // strings because the params map is String to String.
        params.put("pageSize", "10000");
        ApiClient.getWithParams(getActivity(), "问题列表", "http://api.shop.example/polystone/public/fqa/question/list", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The loading view is hidden first, so it is gone on every success path, including
                // the early returns below.
                loadingView.setVisibility(View.GONE);
                String result = response.body();
                LogUtils.log("问题列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
                // Each early return leaves the list showing whatever it showed before.
                if (!resultInfo.isOK())
                    return;
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null)
                    return;
                List<QuestionHelpIssue> questions = JsonUtils.parseArray(jsonObject.optString("list"), QuestionHelpIssue[].class);
                if (ValidateUtils.isListEmpty(questions))
                    return;
                // Each success sets a new adapter, so a retry replaces the rows instead of adding
                // to them.
                QuestionHelpAdapter adapter = new QuestionHelpAdapter(getActivity(), questions);
                questionList.setAdapter(adapter);
                questionList.setVisibility(View.VISIBLE);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes the same questions list that the adapter was built
                        // from.
                        QuestionHelpIssue question = questions.get(position);
                        Intent intent = new Intent(getActivity(), QuestionHelpIssueDetailActivity.class);
                        intent.putExtra("id", question.getQuestionId());
                        intent.putExtra("ques", question.getQuestionName());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                // A failure only hides the loading view and leaves the retry view as it is.
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
