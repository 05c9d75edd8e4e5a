/*
 * Lists past invoice requests from a paged endpoint and lets the user open one in the detail
 * screen. loadList handles three modes set by its two flags: the first load or retry (both false),
 * pull-to-refresh (isRefresh), and load-more (isLoadMore). The fields pageNum, histories and
 * adapter carry state between calls. A refresh or first load replaces the list and creates a new
 * adapter, while load-more appends to the same list that adapter holds. Tapping the retry view
 * starts a first-style load again.
 */
package com.mall.fanxun.view.mall.invoice;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.InvoiceHistoryAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.InvoiceHistory;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开发票历史
 */
public class InvoiceHistoryListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout loadingView;
    private LinearLayout retryView;
    private XRecyclerView recyclerView;

    /**
     * The page the last request asked for. It is reset to 1 by a first load or refresh, and
     * advanced by 1 before each load-more request.
     */
    private int pageNum=1;
    /**
     * The same list object is handed to the adapter, so addAll during load-more changes what the
     * adapter displays.
     */
    private List<InvoiceHistory> histories;
    private InvoiceHistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_history_list;
    }

    @Override
    protected void loadData() {
        loadList(false,false);
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh request starts one second after the pull gesture.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        loadList(true,false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadList(false,true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.mainColor), ContextCompat.getColor(this, R.color.foreColor), true);
        setTitleBar("开票历史", true);
        loadingView=(LinearLayout)findViewById(R.id.loadingView);
        retryView=(LinearLayout)findViewById(R.id.emptyView);
        recyclerView=(XRecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    //加载开发票记录
    private void loadList(final boolean isRefresh,final boolean isLoadMore){
        // With no network the call ends before pageNum is touched, and the loading view and both
        // pull indicators are cleared so none stays spinning.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showShortToast(this,"无网络连接");
            loadingView.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        if(isLoadMore) {
            pageNum += 1;
        }
        else {
            // A first load or refresh starts again at page 1 and clears any earlier "no more"
            // state, so load-more works again after a refresh.
            pageNum=1;
            recyclerView.setNoMore(false);
        }

        Map<String,String> params= new HashMap<String,String>();
        params.put("pageNum",String.valueOf(pageNum));
        // Fixed page size of 50 rows per request.
        params.put("pageSize",String.valueOf(50));

        ApiClient.getWithParams(this, "开发票历史列表", "https://api.shop.example/polystone/mall/order/invoice/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String result=response.body();
                LogUtils.logInfo("开发票历史列表返回结果："+result);
                ResultInfo resultInfo= ApiClient.parseResponse(InvoiceHistoryListActivity.this,result,false);
                // A failed load-more steps pageNum back, so the next attempt asks for the same
                // page. For example, page 2 fails, pageNum returns to 1, and the next pull asks
                // for 2 again.
                if(!resultInfo.isOK()){
                    if(isLoadMore)
                        pageNum -= 1;
                    return;
                }
                JSONObject data=JsonUtils.toJsonObject(resultInfo.getData());
                if(data==null)
                    return;
                String listStr=data.optString("list");
                // The rows come from the "list" field inside the data object.
                List<InvoiceHistory> list=JsonUtils.parseArray(listStr,InvoiceHistory[].class);
                //下拉刷新
                if(!isLoadMore){
                    if(!ValidateUtils.isListEmpty(list)){
                        histories=list;
                        adapter=new InvoiceHistoryAdapter(InvoiceHistoryListActivity.this,histories);
                        adapter.setOnRecyclerItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent=new Intent(InvoiceHistoryListActivity.this, InvoiceHistoryDetailActivity.class);
                                // The click position is one ahead of the list index, so position 1
                                // opens histories.get(0).
                                intent.putExtra("historyId",histories.get(position-1).getId());
                                startActivity(intent);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    else {
                        // An empty first page hides the list view. The adapter from any earlier
                        // load is left as it was.
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                //上拉加载
                else {
                    if(!ValidateUtils.isListEmpty(list)){
                        // Appending to histories, the list the adapter was built with, followed by
                        // notifyDataSetChanged, shows the new rows.
                        histories.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        // An empty page means the list is exhausted, and the recycler is told
                        // there is nothing more to load.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Same rollback as the parse-failure path, so a network error also leaves pageNum
                // on the last page that loaded.
                if(isLoadMore)
                    pageNum -= 1;
                loadingView.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full-screen loading view appears only on a first load or retry. Refresh and
                // load-more rely on the recycler's own indicators.
                if(!isLoadMore&&!isRefresh)
                    loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.emptyView:
                loadList(false,false);
                break;
        }
    }
}
