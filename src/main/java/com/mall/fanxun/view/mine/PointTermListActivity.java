/*
 * Paged point bill with pull-to-refresh, load-more and an all/income/expense filter. pageNum and
 * billType are shared state. A fresh load (first open, refresh, filter change or retry) resets
 * pageNum to 1 and installs a new list and adapter. Load-more increments pageNum, appends results
 * and steps the page back on failure. Refresh and retry also reload the spent and accumulated
 * totals from the account endpoint.
 */
package com.mall.fanxun.view.mine;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.AccountInfo;
import com.mall.fanxun.entity.PointTerm;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import app.adapter.PointTermAdapter;

import response.HttpResponse;

import app.net.request.HttpRequest;

import listener.OnItemClickListener;

import org.json.JSONObject;

/**
 * 积分账单
 */
public class PointTermListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout errorLayout;// 加载失败
    private LinearLayout refreshLayout;// 刷新
    private LinearLayout backLayout; // 返回
    private LinearLayout filterLayout;// 筛选图标
    private TextView filterText;// 筛选类型
    private TextView spendText;// 支出积分
    private TextView totalText;// 累计积分
    private XRecyclerView recyclerView;

    private List<PointTerm> pointTerms;
    private PointTermAdapter adapter;
    /**
     * This is the last page requested; it is raised before a load-more request and lowered if that
     * request fails. Example: pages 1 and 2 are loaded, load-more sets 3, the request errors and
     * pageNum returns to 2, so the next load-more asks for 3 again.
     */
    private int pageNum = 1;
    /**
     * An empty value means all types and is left out of the request.
     */
    private String billType = "";// 账单类型：1收入， 2支出

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_term;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorText), true);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);
        backLayout = (LinearLayout) findViewById(R.id.ll_left_menu);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        spendText = (TextView) findViewById(R.id.tv_spend);
        filterText = (TextView) findViewById(R.id.tv_filter);
        totalText = (TextView) findViewById(R.id.tv_total);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_bill);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        loadAccountInfo();
        // The first load passes neither flag, so it starts at page 1 and onStart makes errorLayout
        // visible while it runs.
        loadIntegralList(false, false);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 1000 ms on a Handler, then reloads the totals and page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAccountInfo();
                        loadIntegralList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadIntegralList(false, true);
            }
        });
    }

    /**
     * 加载账户信息
     */
    private void loadAccountInfo() {
        ApiClient.getWithParams(this, "账户信息", "http://api.mall.example/polystone/acct/money/get", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.logInfo("账户信息返回结果：" + json);
                // 解析数据
                ResultInfo result = ApiClient.parseResponse(PointTermListActivity.this, json, false);
                if (!result.isOK()) return;
                // 数据判空
                AccountInfo info = JsonUtils.fromJson(result.getData(), AccountInfo.class);
                if (info == null) return;
                // 显示积分
                spendText.setText(String.valueOf(info.getSpendIntegral()));
                totalText.setText(String.valueOf(info.getTotalIntegral()));
            }
        });
    }


    /**
     * 加载积分明细列表
     *
     * @param isRefresh  是否刷新
     * @param isLoadMore 是否加载更多
     */
    private void loadIntegralList(final boolean isRefresh, final boolean isLoadMore) {
        // 判断网络是否连接
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            errorLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // 页码增加
        if (isLoadMore)
            pageNum++;
        else {
            pageNum = 1;
            // Resetting no-more re-enables load-more after an earlier empty page ended it.
            recyclerView.setNoMore(false);
        }
        // 参数
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Pages hold up to 50 records, far more than the five shown on PointActivity.
        params.put("pageSize", String.valueOf(50));
        if (!ValidateUtils.isBlank(billType)) params.put("billType", billType);// 收入、支出类型
        ApiClient.getWithParams(this, "积分明细列表", "http://api.mall.example/polystone/acct/integral/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The indicators stop first, so every success path, including the early returns
                // below, ends them.
                errorLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String json = response.body();
                LogUtils.logInfo("积分明细列表返回结果：" + json);
                // 解析数据
                ResultInfo result = ApiClient.parseResponse(PointTermListActivity.this, json, false);
                // A non-OK load-more steps pageNum back so the same page is requested next time.
                if (!result.isOK()) {
                    if (isLoadMore) pageNum--;
                    return;
                }
                // 解析
                JSONObject jsonObject = JsonUtils.toJsonObject(result.getData());
                if (jsonObject == null) return;
                List<PointTerm> items = JsonUtils.parseArray(jsonObject.optString("list"), PointTerm[].class);
                // A fresh load swaps in the returned list and a new adapter, and later load-mores
                // append to that list. An empty result only hides the list, keeping the previous
                // list and adapter.
                if (!isLoadMore) { // 刷新或第一次加载
                    if (!ValidateUtils.isListEmpty(items)) {// 有数据
                        pointTerms = items;
                        // 初始化适配器
                        adapter = new PointTermAdapter(PointTermListActivity.this, pointTerms);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {// 加载更多
                    if (!ValidateUtils.isListEmpty(items)) {// 有数据
                        pointTerms.addAll(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page switches load-more off until the next fresh load resets
                        // it.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                if (isLoadMore) pageNum--;
                errorLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // Only a fresh load that is neither a refresh nor a load-more shows errorLayout
                // while the request runs; success and error hide it again.
                if (!isLoadMore && !isRefresh) errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 显示筛选对话框
     */
    private void showFilterDialog() {
        // The option order gives the indexes the switch below relies on: 0 all, 1 income ("1"), 2
        // expense ("2").
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"全部", "收入", "支出"});
        // A checked index of -1 means no option is preselected. Picking any option dismisses the
        // dialog at once.
        new AlertDialog.Builder(this).setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        billType = "";
                        filterText.setText("全部");
                        break;
                    case 1:
                        billType = "1";
                        filterText.setText("收入");
                        break;
                    case 2:
                        billType = "2";
                        filterText.setText("支出");
                        break;
                }
                // Each pick reloads from page 1 with the new billType, but the totals are not
                // requested again.
                loadIntegralList(false, false);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refresh:// 重新加载
                // Retry runs the whole loadData, reloading both the totals and a fresh page 1.
                loadData();
                break;
            case R.id.ll_left_menu:// 返回
                finish();
                break;
            case R.id.ll_filter:// 筛选
                showFilterDialog();
                break;
        }
    }
}
