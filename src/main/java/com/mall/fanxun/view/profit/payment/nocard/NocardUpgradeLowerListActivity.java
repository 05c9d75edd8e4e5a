/*
 * Shows a paged list of upgrade reward records from the same query as the upgrade reward list
 * screen, but with agentType 2 and only a trade type filter chosen in a dialog. First load, the
 * retry layer, pull-to-refresh, scroll-to-end and the filter dialog all go through loadList, which
 * reads and updates the shared pageNum and tradeType. Non-paging loads reset to page 1 and replace
 * the adapter, while paging loads append. The retry layer appears when a plain load fails or finds
 * no network, and any successful response hides it again.
 */
package com.mall.fanxun.view.profit.payment.nocard;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.MerchantUpgradeAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.ValidateUtils;
import util.ToastUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardUpgrade;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 非刷卡-平台专属商户升级奖励界面
 */
public class NocardUpgradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private XRecyclerView recyclerView;
    private MerchantUpgradeAdapter adapter;                 //适配器
    private List<NocardUpgrade> upgradeList;                //数据列表对象
    private LinearLayout refreshLayout, loadingLayout;
    private TextView filterButton;                          //筛选按钮

    /**
     * Page last requested. Non-paging loads reset it to 1, each scroll-to-end request advances it
     * first, and a failed one decrements it.
     */
    private int pageNum = 1;
    /**
     * Only the filter dialog changes this; while it is empty the query leaves tradeType out.
     */
    private String tradeType = "";            //交易类型 (0：商户升级;1:商户达标;为空显示所有)

    @Override
    protected int getLayoutId() {
        return 2131427371;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        this.setTitleBar("平台专属商户升级", true);
        filterButton = findViewById(R.id.publicHeadRightButton);
        filterButton.setText("筛选");                         //右边筛选按钮
        this.recyclerView = findViewById(R.id.normalRecyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.loadingLayout = (LinearLayout) findViewById(R.id.pulicLinLoadLayout);   //加载中图层
        this.refreshLayout = (LinearLayout) findViewById(R.id.pulicLinRefreshLayout);  //刷新按钮图层
    }

    @Override
    protected void initListener() {
        // Both clicks go to onClick, which switches on the view id.
        this.refreshLayout.setOnClickListener(this);
        this.filterButton.setOnClickListener(this);
        //下拉刷新及分页加载数据
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                new Handler().postDelayed(new Runnable() {
                    // Runs one second after the pull and restarts at page 1 without the
                    // full-screen loading layer.
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000L);
            }

            // Requests the next page, to be appended to the current list.
            @Override
            public void onLoadMore() {
                //上拉加载
                loadList(false, true);
            }
        });

    }

    @Override
    protected void loadData() {
        loadList(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pulicLinRefreshLayout:            //信息未加载出来时,点击刷新重新加载
                loadList(false, false);
                break;
            case R.id.publicHeadRightButton:
                //筛选
                ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{"全部", "商户升级", "商户达标"});
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // No row is preselected; HappyDialogListener maps the tapped row to tradeType and
                // reloads from page 1.
                builder.setSingleChoiceItems(typeAdapter, -1, new HappyDialogListener());
                builder.show();
                break;
        }
    }

    //获取升级奖励列表
    private void loadList(final boolean isRefresh, final boolean isLoadMore) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            //有网络则更新数据
            if (isLoadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                // Re-enables scroll-to-end loading after an earlier empty page ended it.
                this.recyclerView.setNoMore(false);
            }
            Map<String, String> values = new HashMap<String, String>();
            //分页加载数据每次数量
            values.put("pageNum", String.valueOf(pageNum));
            // Fixed page size of 50 records per request.
            values.put("pageSize", String.valueOf(50));
            // Differs from the upgrade reward list screen's query only in agentType and the
            // absence of a merchant name filter.
            values.put("agentType", "2");
            //按照条件进行查询
            if (!ValidateUtils.isEmpty(tradeType)) {
                values.put("tradeType", tradeType);
            }
            ApiClient.getWithParams(this, "升级奖励列表", "https://api.shop.example/polystone/profit/noncard/up/lv/list", values, new StringRequestListener() {
                @Override
                public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                    // Only a plain load shows the full-screen loading layer.
                    if (!isLoadMore && !isRefresh) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(HttpResponse<String> response) {
                    //成功返回
                    loadingLayout.setVisibility(View.GONE);
                    // Any response, even one carrying an unsuccessful result, hides the retry
                    // layer.
                    refreshLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    String result = response.body();
                    LogUtils.debug("升级奖励列表返回结果：" + result);
                    ResultInfo info = ApiClient.parseResponse(NocardUpgradeLowerListActivity.this, result, false);
                    // On an unsuccessful result the list stays as it was; a failed scroll-to-end
                    // hands its page back so the next scroll asks for it again.
                    if (!info.isOK()) {
                        if (isLoadMore) {
                            pageNum--;
                        }
                        return;
                    }
                    JSONObject data = JsonUtils.toJSONObject(info.getData());
                    if (null == data) {
                        return;
                    }
                    // Records are read from the list field of the data object.
                    List<NocardUpgrade> temp = JsonUtils.toList(data.optString("list"), NocardUpgrade[].class);
                    // Non-paging results replace the list and adapter; an empty result hides the
                    // list rather than clearing its rows.
                    if (!isLoadMore) {
                        if (!ValidateUtils.isListEmpty(temp)) {
                            upgradeList = temp;
                            adapter = new MerchantUpgradeAdapter(NocardUpgradeLowerListActivity.this, upgradeList);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        if (!ValidateUtils.isListEmpty(temp)) {
                            upgradeList.addAll(temp);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty next page marks the end of the data until a non-paging load
                            // calls setNoMore(false).
                            recyclerView.setNoMore(true);
                        }
                    }
                }

                @Override
                public void onError(HttpResponse<String> response) {
                    //错误返回
                    if (isLoadMore) {
                        // Example: scrolling from page 2 requests page 3; on error pageNum returns
                        // to 2, so the next scroll asks for page 3 again.
                        pageNum--;
                    } else if (!isRefresh) {
                        // A failed plain load shows the retry layer, whose tap reloads page 1; a
                        // failed pull-to-refresh leaves the current list in place.
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        } else {
            //没有网络
            ToastUtils.showToast(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            // Only a plain load falls back to the retry layer; refresh and load-more just stop
            // their indicators.
            if (!isLoadMore && !isRefresh) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            this.recyclerView.refreshComplete();
            this.recyclerView.loadMoreComplete();
        }
    }

    //监听弹框回调事件
    private class HappyDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positions follow the dialog's item order: 0 clears the filter, and 1 and 2 select
            // trade type codes 0 and 1.
            dialog.dismiss();
            switch (which) {
                case 0:
                    tradeType = "";
                    break;
                case 1:
                    tradeType = "0";
                    break;
                case 2:
                    tradeType = "1";
                    break;
                // Any other position keeps the current tradeType, but the list still reloads.
                default:
                    break;
            }
            //筛选查询
            loadList(false, false);
        }
    }
}
