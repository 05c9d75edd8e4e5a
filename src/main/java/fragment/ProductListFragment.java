/*
 * Fetches one category's goods in pages of 50 and shows them in an XRecyclerView. The layout
 * manager and adapter are rebuilt whenever the grid/list mode changes or a first page arrives.
 * goodsList is kept across view rebuilds, and it decides both whether lazyLoad fetches at all and
 * whether the retry view appears after a failure. Every fetch goes through loadGoods, whose flags
 * choose first load, silent refresh or next page; pageNum is the shared counter those calls reset,
 * advance or roll back. The success and error callbacks check getView(), so a response that
 * arrives after the view is gone does not touch it.
 */
package fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;
import com.mall.fanxun.entity.ResultInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.GoodsAdapter;
import app.net.callback.StringRequestListener;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.NetworkUtils;
import app.util.ValidateUtils;
import base.BaseFragment;
import listener.OnItemClickListener;
import response.HttpResponse;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;

/**
 * One page of the mall classify screens: the paged goods of one category, shown as a list or as a
 * two-column grid. categoryLevel is 0 for a top-level group and 1 for a child category.
 */
public class ProductListFragment extends BaseFragment implements View.OnClickListener {

    private String categoryId;
    private int categoryLevel;
    // 是否以表格方式显示（否则为列表）
    private boolean isAsGrid = false;

    private LinearLayout loadingView;
    private LinearLayout retryView;
    private XRecyclerView goodsListView;

    /**
     * Null until the first successful page. It stays null after failures, which makes the retry
     * view appear and lets lazyLoad fetch again.
     */
    private List<MallGoods> goodsList;
    private GoodsAdapter goodsAdapter;

    /**
     * Page of the most recent request. It is reset to 1 for any load that does not append and
     * stepped back after a failed append.
     */
    private int pageNum = 1;

    public static ProductListFragment newInstance(String categoryId, int categoryLevel) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putInt("categoryLevel", categoryLevel);

        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getString("categoryId");
        categoryLevel = getArguments().getInt("categoryLevel");
    }

    /**
     * 切换列表/表格显示。May be called before this page's view exists; the mode is then applied
     * when the view is built.
     */
    public void setDisplayMode(int index, boolean asGrid) {
        LogUtils.log("第" + index + "页切换为" + (asGrid ? "表格" : "列表"));
        isAsGrid = asGrid;
        if (goodsListView != null) {
            showGoods();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_product_list;
    }

    @Override
    protected void initViews(View view) {
        loadingView = (LinearLayout) view.findViewById(R.id.ll_loading_productList);
        retryView = (LinearLayout) view.findViewById(R.id.ll_retry_productList);
        goodsListView = (XRecyclerView) view.findViewById(R.id.rv_goods_productList);
        // A rebuilt view shows the goods already loaded, in the current mode.
        showGoods();
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);
        goodsListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadGoods(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadGoods(false, true);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Loads only the first time the page is shown; later views reuse the loaded goods.
        if (goodsList == null) {
            loadGoods(false, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_retry_productList) {
            loadGoods(false, false);
        }
    }

    /**
     * 按当前显示方式重建列表：GoodsAdapter fixes grid or list per instance, so a new one is made.
     */
    private void showGoods() {
        // The layout manager is replaced on every call, even when there is nothing to show, so the
        // mode is in place before any data arrives.
        if (isAsGrid) {
            goodsListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            goodsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // A null or empty list hides the list view, and no adapter is built in that case.
        if (ValidateUtils.isListEmpty(goodsList)) {
            goodsListView.setVisibility(View.GONE);
            return;
        }
        // Example: switching to grid with 80 goods loaded builds a two-column adapter over the
        // same 80 items, with no reload.
        goodsAdapter = new GoodsAdapter(getActivity(), goodsList, isAsGrid);
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setVisibility(View.VISIBLE);
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position 包含 XRecyclerView 的刷新头，减 1 后对应数据下标
                AgentNavigator.openMallGoodsDetail(getActivity(), getLoadingDialog(),
                        goodsList.get(position - 1).getId(), false, false, false);
            }
        });
    }

    /**
     * silent keeps the loading view hidden on a pull-to-refresh; loadMore appends the next page.
     */
    private void loadGoods(final boolean silent, final boolean loadMore) {
        // Offline, nothing is requested and pageNum stays as it was. The retry view appears only
        // when no goods have ever loaded, so an offline refresh keeps the current goods on screen.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showShortToast(getActivity(), "无网络连接");
            loadingView.setVisibility(View.GONE);
            if (goodsList == null) {
                retryView.setVisibility(View.VISIBLE);
            }
            goodsListView.refreshComplete();
            goodsListView.loadMoreComplete();
            return;
        }
        // A first load, retry or refresh asks for page 1 and clears the no-more state; an append
        // asks for the next page.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            goodsListView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        params.put("categoryId", categoryId);
        params.put("level", String.valueOf(categoryLevel));
        ApiClient.getWithParams(getActivity(), "分类商品列表",
                "http://api.mall.example/polystone/mall/public/category/goods/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The page may have left the screen while the request ran.
                if (getView() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                goodsListView.refreshComplete();
                goodsListView.loadMoreComplete();

                String result = response.getResult();
                LogUtils.log("分类商品列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
                // A result that is not OK leaves any loaded goods in place, and the retry view
                // appears only if nothing has loaded yet.
                if (!resultInfo.isOK()) {
                    if (loadMore) {
                        pageNum--;
                    }
                    if (goodsList == null) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Hidden on any OK result, including one whose data turns out to be missing.
                retryView.setVisibility(View.GONE);
                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) {
                    return;
                }
                List<MallGoods> list = JsonUtils.parseArray(data.optString("list"), MallGoods[].class);
                // A first page replaces goodsList even when it is empty, and showGoods then hides
                // the list.
                if (!loadMore) {
                    goodsList = list;
                    showGoods();
                } else if (!ValidateUtils.isListEmpty(list)) {
                    goodsList.addAll(list);
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    // An empty next page ends paging until the next page-1 load clears the no-more
                    // state.
                    goodsListView.setNoMore(true);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // The page is stepped back before the view check, so the counter stays right even
                // when the view is gone.
                if (loadMore) {
                    pageNum--;
                }
                if (getView() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                goodsListView.refreshComplete();
                goodsListView.loadMoreComplete();
                if (goodsList == null) {
                    retryView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // Only a first load or retry that is not silent shows the loading view, and it
                // hides any retry view at the same moment.
                if (!loadMore && !silent) {
                    retryView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
