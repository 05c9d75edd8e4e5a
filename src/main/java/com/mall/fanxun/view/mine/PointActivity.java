/*
 * Points home screen: shows the current point balance and the five newest point records, with
 * links to the full record list and the rule page. initParams creates one list and adapter, and
 * loadPointDetails refills that same list in place. loadData fires the balance and record requests
 * independently, so either may finish first. The rule link first fetches a configured URL, showing
 * a loading dialog from the request's start until success or error, and opens it only if the URL
 * is non-blank.
 */
package com.mall.fanxun.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AccountInfo;
import com.mall.fanxun.entity.PointTerm;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import app.adapter.PointTermImageAdapter;

import response.HttpResponse;

import app.net.request.HttpRequest;

import org.json.JSONObject;

/**
 * 积分
 */
public class PointActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout;// 返回
    private LinearLayout ruleLayout;// 规则
    private TextView pointText;// 积分

    private RelativeLayout detailLayout;// 积分明细
    private RecyclerView recyclerView;// 最近积分

    private List<PointTerm> pointTerms;
    private PointTermImageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorPrimaryDark), false);
        backLayout = (LinearLayout) findViewById(R.id.ll_left_menu);
        ruleLayout = (LinearLayout) findViewById(R.id.ll_rule);
        pointText = (TextView) findViewById(R.id.tv_point);

        detailLayout = (RelativeLayout) findViewById(R.id.rl_detail);
        recyclerView = (RecyclerView) findViewById(R.id.rv_point);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Disabling nested scrolling stops the short record list from running its own nested
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initParams() {
        initAdapter();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // loadPointDetails clears and refills this exact list object before calling
        // notifyDataSetChanged. The list handed to the adapter is never swapped for another
        // object.
        pointTerms = new ArrayList<>();
        adapter = new PointTermImageAdapter(this, pointTerms);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loadAccountInfo();
        loadPointDetails();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);
    }

    /**
     * 加载账户信息
     */
    private void loadAccountInfo() {
        // Null params send no query values. Only success is handled, so on failure pointText keeps
        // its layout text.
        ApiClient.getWithParams(this, "账户信息", "http://api.mall.example/polystone/acct/money/get", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.logInfo("账户信息返回结果：" + json);
                // 解析数据
                ResultInfo result = ApiClient.parseResponse(PointActivity.this, json, false);
                if (!result.isOK()) return;
                // 数据判空
                AccountInfo info = JsonUtils.fromJson(result.getData(), AccountInfo.class);
                if (info == null) return;
                // 显示积分
                pointText.setText(String.valueOf(info.getIntegral()));
            }
        });
    }

    /**
     * 打开规则地址
     */
    private void openRuleUrl() {
        // 参数
        Map<String, String> params = new HashMap<>();
        // The config endpoint is asked for the value stored under this key.
        params.put("key", "integral.rule");
        ApiClient.getWithParams(this, "积分规则地址", "http://api.mall.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The dialog is dismissed before any early return. With onStart showing it and
                // onError dismissing it, every outcome handled here closes the dialog.
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.logInfo("积分规则地址返回结果：" + json);
                // 解析data
                ResultInfo result = ApiClient.parseResponse(PointActivity.this, json, false);
                if (!result.isOK()) return;
                // The data field is the URL string itself; if it is blank, no page opens.
                String url = result.getData();// 最终路径
                if (ValidateUtils.isBlank(url)) return;
                // 跳转
                Bundle bundle = new Bundle();
                bundle.putString("title", "规则");
                bundle.putString("url", url);
                CallUtils.openPage(PointActivity.this, bundle);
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
     * 加载积分明细
     */
    private void loadPointDetails() {
        Map<String, String> params = new HashMap<>();
        // Only page 1 with at most 5 records is requested; the full paged list is in
        // PointTermListActivity.
        params.put("pageNum", "1");
        params.put("pageSize", "5");
        ApiClient.getWithParams(this, "积分明细列表", "http://api.mall.example/polystone/acct/integral/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.logInfo("积分明细列表返回结果：" + json);
                // 解析数据
                ResultInfo result = ApiClient.parseResponse(PointActivity.this, json, false);
                if (!result.isOK()) return;
                // 解析
                JSONObject jsonObject = JsonUtils.toJsonObject(result.getData());
                if (jsonObject == null) return;
                // The records are read from the "list" array inside the data object.
                List<PointTerm> items = JsonUtils.parseArray(jsonObject.optString("list"), PointTerm[].class);
                // 显示
                pointTerms.clear();
                if (!ValidateUtils.isListEmpty(items))
                    pointTerms.addAll(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left_menu:// 返回
                finish();
                break;
            case R.id.rl_detail:// 积分明细
                startActivity(new Intent(this, PointTermListActivity.class));
                break;
            case R.id.ll_rule:// 规则
                openRuleUrl();
                break;
        }
    }
}
