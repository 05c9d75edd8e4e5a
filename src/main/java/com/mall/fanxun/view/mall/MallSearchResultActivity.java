/*
 * Lists goods matching a keyword received under "content", fetched page by page from a search
 * endpoint through ApiClient into an XRecyclerView with pull-to-refresh and load-more. Every fetch
 * goes through loadGoods: silent decides whether the loading overlay appears, and loadMore chooses
 * between appending the next page and replacing the list from page 1. The sort controls set
 * salesSort or priceSort, then reload from page 1. pageNum is shared between calls; it is raised
 * before a load-more request and lowered again when that request fails. Leaving through the back
 * key, the back bar or the title returns the keyword to the caller with RESULT_OK.
 */
package com.mall.fanxun.view.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.GoodsAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

import org.json.JSONObject;

public class MallSearchResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleText;
    private XRecyclerView goodsListView;

    private LinearLayout loadingLayout;
    private LinearLayout refreshLayout;

    private TextView defaultSortText, salesSortText;
    private TextView priceSortText;
    private LinearLayout priceSortLayout;
    private ImageView priceArrowImage;

    private List<MallGoods> goodsList;
    private GoodsAdapter goodsAdapter;

    /**
     * Read from the intent in initParams, sent with every request, and handed back in
     * finishWithResult.
     */
    private String keyword;

    //列表排序和分页参数
    private boolean priceAscending = false;
    /**
     * 1-based page index.
     */
    private int pageNum = 1;
    /**
     * An empty string means the parameter is left out of the request.
     */
    private String salesSort = "";
    private String priceSort = "";

    @Override
    protected int getLayoutId() {
        return 2131427440;
    }

    @Override
    protected void initParams() {
        keyword = getIntent().getStringExtra("content");
        // titleText must already have been found in initView.
        titleText.setText(keyword);
    }

    @Override
    protected void loadData() {
        // The first load shows the loading overlay because silent is false.
        loadGoods(false, false);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        defaultSortText.setOnClickListener(this);
        salesSortText.setOnClickListener(this);
        priceSortLayout.setOnClickListener(this);
        goodsListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull-to-refresh waits 1000 ms and then reloads page 1 silently,
                        // leaving the list header as the only progress sign.
                        loadGoods(true, false);
                    }
                }, 1000L);
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the next page at once, with no delay.
                loadGoods(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        backLayout = (LinearLayout) findViewById(R.id.ll_back_mallSearchResult);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_mallSearchResult);
        titleText = (TextView) findViewById(R.id.tv_title_mallSearchResult);

        defaultSortText = findViewById(R.id.tv_defultSort_mallSearchResult);
        salesSortText = findViewById(R.id.tv_salesSort_mallSearchResult);
        priceSortText = findViewById(R.id.tv_priceSort_mallSearchResult);
        priceSortLayout = findViewById(R.id.ll_priceLayout_mallSearchResult);
        priceArrowImage = findViewById(R.id.iv_priceArrow_mallSearchResult);

        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh_mallSearchResult);

        goodsListView = (XRecyclerView) findViewById(R.id.rv_goodsList_mallSearchResult);
        goodsListView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_mallSearchResult:
        case R.id.tv_title_mallSearchResult:
            MallSearchResultActivity.this.finishWithResult();
            break;
        case R.id.ll_refresh_mallSearchResult:
            // A tap on the refresh area reloads page 1 and shows the overlay.
            MallSearchResultActivity.this.loadGoods(false, false);
            break;

        case R.id.tv_defultSort_mallSearchResult:
            defaultSortText.setTextColor(ContextCompat.getColor(this, 2131034173));
            salesSortText.setTextColor(ContextCompat.getColor(this, 2131034164));
            priceSortText.setTextColor(ContextCompat.getColor(this, 2131034164));
            priceArrowImage.setBackgroundResource(2131165847);

            // Resetting the price direction here means the next price tap starts again at
            // ascending.
            priceAscending = false;

            salesSort = "";
            priceSort = "";
            loadGoods(false, false);
            break;
        case R.id.tv_salesSort_mallSearchResult:
            defaultSortText.setTextColor(ContextCompat.getColor(this, 2131034164));
            salesSortText.setTextColor(ContextCompat.getColor(this, 2131034173));
            priceSortText.setTextColor(ContextCompat.getColor(this, 2131034164));
            priceArrowImage.setBackgroundResource(2131165847);

            priceAscending = false;

            // The sales sort sends "1" as salesVolume and drops any price order.
            salesSort = "1";
            priceSort = "";
            loadGoods(false, false);
            break;
        case R.id.ll_priceLayout_mallSearchResult:
            defaultSortText.setTextColor(ContextCompat.getColor(this, 2131034164));
            salesSortText.setTextColor(ContextCompat.getColor(this, 2131034164));
            priceSortText.setTextColor(ContextCompat.getColor(this, 2131034173));

            salesSort = "";

            // Trace: false becomes true on the first tap, giving priceSort "1"; a second tap turns
            // it back to false, giving "2".
            priceAscending = !priceAscending;
            if (priceAscending) {
                priceSort = "1";
                priceArrowImage.setBackgroundResource(2131165848);
            } else {
                priceSort = "2";
                priceArrowImage.setBackgroundResource(2131165846);
            }
            loadGoods(false, false);
            break;
        default:
            break;
        }
    }

    private void loadGoods(final boolean silent, final boolean loadMore) {
        // Offline, both list indicators are ended so no spinner keeps running, and pageNum is left
        // unchanged.
        if (!NetworkUtils.isNetworkConnected(MallSearchResultActivity.this)) {
            ToastUtils.showShortToast(MallSearchResultActivity.this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            goodsListView.refreshComplete();
            goodsListView.loadMoreComplete();
            return;
        }
        if (loadMore) {
            pageNum++;
        } else {
            // A fresh load starts at page 1 and allows load-more again after an earlier
            // setNoMore(true).
            pageNum = 1;
            goodsListView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Every page asks for 50 items.
        params.put("pageSize", String.valueOf(50));
        params.put("keyword", keyword);
        // After any sort tap at most one of the two sort parameters is non-empty.
        if (!"".equals(salesSort)) {
            params.put("salesVolume", salesSort);
        }
        if (!"".equals(priceSort)) {
            params.put("price", priceSort);
        }
        ApiClient.postWithParams(MallSearchResultActivity.this, "搜索商品列表",
                "http://api.shop.example/polystone/mall/public/h5/home/search", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);
                goodsListView.refreshComplete();
                goodsListView.loadMoreComplete();

                String result = response.getResult();
                LogUtils.log("搜索商品列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(MallSearchResultActivity.this, result, false);
                // A rejected load-more lowers pageNum again, so the next attempt asks for the same
                // page.
                if (!resultInfo.isOK()) {
                    if (loadMore) {
                        pageNum--;
                    }
                    return;
                }
                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                // Without parseable data the current list is left as it is.
                if (data == null) {
                    return;
                }
                List<MallGoods> goodsList = JsonUtils.parseArray(data.optString("list"), MallGoods[].class);
                // A first-page result replaces the list and builds a new adapter; an empty result
                // hides the list view.
                if (!loadMore) {
                    if (ValidateUtils.isListEmpty(goodsList)) {
                        goodsListView.setVisibility(View.GONE);
                    } else {
                        // The field now holds this list, so later pages are appended to the same
                        // list the adapter shows.
                        MallSearchResultActivity.this.goodsList = goodsList;
                        goodsAdapter = new GoodsAdapter(MallSearchResultActivity.this, MallSearchResultActivity.this.goodsList, false);
                        goodsListView.setAdapter(goodsAdapter);
                        goodsListView.setVisibility(View.VISIBLE);

                        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // position 包含 XRecyclerView 的刷新头，减 1 后对应数据下标
                                position = position - 1;
                                AgentNavigator.openMallGoodsDetail(MallSearchResultActivity.this, getLoadingDialog(),
                                        MallSearchResultActivity.this.goodsList.get(position).getId(), false, false, false);
                            }
                        });
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(goodsList)) {
                        MallSearchResultActivity.this.goodsList.addAll(goodsList);
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page tells the list there is nothing more to load.
                        goodsListView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A failed load-more gives back the page number it took.
                if (loadMore) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                goodsListView.refreshComplete();
                goodsListView.loadMoreComplete();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The overlay is shown only for non-silent first-page loads; load-more never shows
                // it.
                if (!loadMore) {
                    if (!silent) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and returns the keyword through finishWithResult; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the keyword under "content" with RESULT_OK, which the search screen writes back into
     * its input.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("content", keyword);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
