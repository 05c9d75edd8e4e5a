package com.mall.fanxun.view.home;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TeamAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.Team;
import com.mall.fanxun.entity.VipInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TeamListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout layoutLoading, btnRefresh, layoutBack, layoutFilter;
    private XRecyclerView recyclerView;
    private List<Team> teamList;
    private TeamAdapter adapter;
    private int pageNum = 1;
    private TextView tvFilterLevel, tvTotalCount, tvVipLevel, tvUpgradeTip;
    private String levelFilter = "";

    @Override
    protected int getLayoutId() {
        return 2131427508;
    }

    @Override
    protected void initView() {
        setStatusBar(-2, -2, false);
        layoutLoading = findViewById(R.id.layout_empty);
        btnRefresh = findViewById(R.id.btn_refresh);
        layoutBack = findViewById(R.id.layout_back);
        layoutFilter = findViewById(R.id.layout_filter);
        tvFilterLevel = findViewById(R.id.tv_filter_level);
        tvTotalCount = findViewById(R.id.tv_total_count);
        tvVipLevel = findViewById(R.id.tv_vip_level);
        tvUpgradeTip = findViewById(R.id.tv_upgrade_tip);
        tvUpgradeTip.setVisibility(View.INVISIBLE);
        recyclerView = findViewById(R.id.recycler_view);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        loadVipInfo();
        loadTeam(false, false);
    }

    @Override
    protected void initListener() {
        btnRefresh.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        layoutFilter.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadVipInfo();
                        loadTeam(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTeam(false, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh://刷新
                loadData();
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_filter:
                showLevelFilterDialog();
                break;
        }
    }

    /**
     * 加载我的团队
     */
    private void loadTeam(final boolean refresh, final boolean loadMore) {
        if (!NetworkUtils.isNetworkConnected(TeamListActivity.this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            layoutLoading.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        if (loadMore) {
            pageNum += 1;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        if (!ValidateUtils.isBlank(levelFilter)) {
            params.put("lv", levelFilter);
        }
        ApiClient.getWithParams(TeamListActivity.this, "团队列表", "http://api.shop.example/polystone/business/shop/invite/list", params, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                if (!loadMore && !refresh) {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                layoutLoading.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String resultJson = httpResponse.getBody();
                LogUtils.logInfo("团队列表返回结果：" + resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(TeamListActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    if (loadMore) {
                        pageNum -= 1;
                    }
                    return;
                }
                JSONObject dataObj = JsonUtils.toJsonObject(resultInfo.getData());
                if (dataObj == null) {
                    return;
                }
                int total = dataObj.optInt("total", 0);
                tvTotalCount.setText(String.valueOf("人数:" + total + "人"));
                List<Team> tedInfoList = JsonUtils.parseArray(dataObj.optString("list"), Team[].class);
                if (loadMore) {//加载更多
                    if (!ValidateUtils.isListEmpty(tedInfoList)) {
                        teamList.addAll(tedInfoList);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(tedInfoList)) {
                        teamList = tedInfoList;
                        adapter = new TeamAdapter(TeamListActivity.this, teamList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> httpResponse) {
                if (loadMore) {
                    pageNum -= 1;
                }
                layoutLoading.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 加载我的vip信息
     */
    private void loadVipInfo() {
        ApiClient.getWithParams(this, "会员信息", "http://api.shop.example/polystone/acct/vip/info", null, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                String resultJson = httpResponse.getBody();
                LogUtils.logInfo("会员信息返回结果：" + resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(TeamListActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                VipInfo vipInfo = JsonUtils.fromJson(resultInfo.getData(), VipInfo.class);
                if (vipInfo == null) {
                    return;
                }
                //会员等级（0=普通用户，1=普通会员，2=白银会员，3=黄金会员，4=铂金会员，5=钻石会员）
                switch (vipInfo.getLv()) {
                    case 0:
                        tvVipLevel.setText("普通用户");
                        break;
                    case 1:
                        tvVipLevel.setText("普通会员");
                        break;
                    case 2:
                        tvVipLevel.setText("白银会员");
                        break;
                    case 3:
                        tvVipLevel.setText("黄金会员");
                        break;
                    case 4:
                        tvVipLevel.setText("铂金会员");
                        break;
                    case 5:
                        tvVipLevel.setText("钻石会员");
                        break;
                    default:
                        tvVipLevel.setText("******");
                        break;
                }
                if (!ValidateUtils.isBlank(vipInfo.getUpDesc())) {
                    tvUpgradeTip.setVisibility(View.VISIBLE);
                    tvUpgradeTip.setText("升级条件：" + vipInfo.getUpDesc());
                } else {
                    tvUpgradeTip.setVisibility(View.INVISIBLE);
                    tvUpgradeTip.setText("");
                }
            }
        });
    }

    /**
     * 选择会员等级筛选
     */
    private void showLevelFilterDialog() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new String[]{"全部", "普通用户", "普通会员", "白银会员", "黄金会员", "铂金会员", "钻石会员"});
        AlertDialog.Builder builder = new AlertDialog.Builder(TeamListActivity.this);
        builder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                switch (i) {
                    case 0:
                        levelFilter = "";
                        tvFilterLevel.setText("全部");
                        break;
                    case 1:
                        levelFilter = "0";
                        tvFilterLevel.setText("普通用户");
                        break;
                    case 2:
                        levelFilter = "1";
                        tvFilterLevel.setText("普通会员");
                        break;
                    case 3:
                        levelFilter = "2";
                        tvFilterLevel.setText("白银会员");
                        break;
                    case 4:
                        levelFilter = "3";
                        tvFilterLevel.setText("黄金会员");
                        break;
                    case 5:
                        levelFilter = "4";
                        tvFilterLevel.setText("铂金会员");
                        break;
                    case 6:
                        levelFilter = "5";
                        tvFilterLevel.setText("钻石会员");
                        break;
                }
                loadTeam(false, false);
            }
        });
        builder.show();
    }
}
